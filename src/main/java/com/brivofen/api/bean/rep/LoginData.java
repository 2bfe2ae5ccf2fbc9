/*
 * Login response giving the access token, the language and the user id.
 */
package com.brivofen.api.bean.rep;

public class LoginData {
    public String accessToken;
    public String language;
    public long userId;
}
