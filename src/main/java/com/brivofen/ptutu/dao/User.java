/*
 * Holds a user record with an ID, an sid, a name and an age, through public fields and matching
 * accessors.
 */
package com.brivofen.ptutu.dao;

import com.google.gson.annotations.SerializedName;

public class User {
    public Long ID;
    /**
     * Gson maps the JSON key id to sid, keeping it separate from ID; age is a plain int with no
     * range check.
     */
    @SerializedName(value = "id")
    public long sid;
    public String username;

    public int age;

    public User(Long ID, long sid, String username, int age) {
        this.ID = ID;
        this.sid = sid;
        this.username = username;
        this.age = age;
    }

    public User() {
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }
}
