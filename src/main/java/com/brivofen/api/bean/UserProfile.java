/*
 * Serializable user record with identity, login, contact, price group, avatar and access token
 * fields. Serializing the whole object works only because every field is a primitive, a String or
 * the Serializable AvatarBean.
 */
package com.brivofen.api.bean;

import java.io.Serializable;

public class UserProfile implements Serializable {


    public int userId;
    public long loginTimes;
    public String lastLoginIp;
    public long creatorId;
    public long avatarId;
    public boolean blocked;
    public boolean deleted;
    public int id;
    public String name;
    public String email;
    public String password;
    public String phone;
    public String gender;
    public String role;
    public String language;
    public String idNo;
    public String city;
    public String country;
    public boolean storeBlockUser;
    public String memo;
    public String birthday;
    public String groupPrice;
    public AvatarBean avatar;
    public String vatRate;
    public String accessToken;


}
