/*
 * Holds one user's merchant connection record: a service address, login credentials, a token, the
 * chosen currency and a serialized currency list, plus update and expiry times kept as plain
 * strings. Callers either build it in one step through the full constructor or start empty and
 * fill it through the setters. No method here validates, parses or derives any value; each
 * accessor reads or writes its own field.
 */
package com.brivofen.api.bean.merchant;

public class MerchantSettings {
    /**
     * Boxed so it can be null; the no-argument constructor leaves it null, while the primitive
     * appUserId starts at 0.
     */
    public Long ID;
    public long appUserId; // 用户id
    public String url; // URL
    public String username; // 用户名
    public String password; // 密码
    public String token; // token
    public String currencyName; // 币种名称
    /**
     * Kept as unparsed text; nothing here decodes it or checks that it agrees with currencyName.
     */
    public String currencyJson; // 币种列表
    /**
     * Both times are plain strings, so any format is accepted, and ordering or comparing them
     * needs parsing outside this class.
     */
    public String lastUpdateTime; // 最后更新时间
    public String expireTime; // 到期时间

    public MerchantSettings() {
    }

    /**
     * Arguments are assigned by position in field order; several neighbours are Strings, so two
     * swapped arguments still compile.
     */
    public MerchantSettings(Long ID, long appUserId, String url, String username, String password, String token, String currencyName, String currencyJson, String lastUpdateTime, String expireTime) {
        this.ID = ID;
        this.appUserId = appUserId;
        this.url = url;
        this.username = username;
        this.password = password;
        this.token = token;
        this.currencyName = currencyName;
        this.currencyJson = currencyJson;
        this.lastUpdateTime = lastUpdateTime;
        this.expireTime = expireTime;
    }

    public long getAppUserId() {
        return this.appUserId;
    }

    public String getCurrencyJson() {
        return this.currencyJson;
    }

    public String getCurrencyName() {
        return this.currencyName;
    }

    public String getExpireTime() {
        return this.expireTime;
    }

    public Long getID() {
        return this.ID;
    }

    public String getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public String getPassword() {
        return this.password;
    }

    public String getToken() {
        return this.token;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUsername() {
        return this.username;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

    public void setCurrencyJson(String currencyJson) {
        this.currencyJson = currencyJson;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
