/*
 * Carries one memo record: its text, type, sort order, background colour, deleted flag, and the
 * store and user ids it belongs to. Four constructors fill different subsets of these fields and
 * leave the rest at Java defaults, and every field also has a getter and setter.
 */
package com.brivofen.ptutu.dao;

import com.google.gson.annotations.SerializedName;

public class HandyMemo {
    public Long ID;
    /**
     * With Gson, the JSON key id is read into and written from sid, so ID and that key stay
     * separate values.
     */
    @SerializedName(value = "id")
    public long sid;
    public String type;
    public int sort;
    public String memo;
    public String bgColor;
    public boolean deleted;
    public long appMallStoreId;
    public long appUserId;

    /**
     * Sets only memo; sid, sort and both ids stay 0, deleted stays false, and ID, type and bgColor
     * stay null.
     */
    public HandyMemo(String memo) {
        this.memo = memo;
    }

    public HandyMemo(String type, String memo) {
        this.type = type;
        this.memo = memo;
    }

    public HandyMemo(Long ID, long sid, String type, int sort, String memo,
                     String bgColor, boolean deleted, long appMallStoreId, long appUserId) {
        this.ID = ID;
        this.sid = sid;
        this.type = type;
        this.sort = sort;
        this.memo = memo;
        this.bgColor = bgColor;
        this.deleted = deleted;
        this.appMallStoreId = appMallStoreId;
        this.appUserId = appUserId;
    }

    /**
     * Gson can use this empty constructor when it builds an object from JSON.
     */
    public HandyMemo() {
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getAppMallStoreId() {
        return this.appMallStoreId;
    }

    public void setAppMallStoreId(long appMallStoreId) {
        this.appMallStoreId = appMallStoreId;
    }

    public long getAppUserId() {
        return this.appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }
}
