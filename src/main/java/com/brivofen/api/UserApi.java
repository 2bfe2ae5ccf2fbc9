/*
 * Client for the login, registration, profile, password-reset and system-setting endpoints. Each
 * public method fills a map and forwards it to one UserService call. Logins and the password SMS
 * calls go out as form fields, and register, profile update and password change as JSON bodies
 * through transferBody. Profile and setting reads go out as query parameters. Unlike StoreApi
 * there is no shared instance, and each UserApi is constructed with a token, optionally with a
 * different root URL.
 */
package com.brivofen.api;

import com.brivofen.api.bean.UserProfile;
import com.brivofen.api.bean.rep.LoginData;
import com.brivofen.api.bean.rep.SimpleData;
import com.brivofen.api.bean.rep.SystemSettingsData;
import com.brivofen.core.api.Api;
import com.brivofen.core.api.ResData;
import com.brivofen.core.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

import rx.Observable;

public class UserApi extends Api<UserApi.UserService> {
    interface UserService {
        //用户名密码登录
        @FormUrlEncoded
        @POST("/be/api/user/login")
        Observable<ResData<LoginData>> userLogin(@FieldMap Map<String, Object> map);

        //注册用户
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/be/api/app/user/register")
        Observable<ResData<UserProfile>> register(@Body RequestBody json);

        //密码登录
        @FormUrlEncoded
        @POST("/be/api/app/user/login")
        Observable<ResData<LoginData>> login(@FieldMap Map<String, Object> map);

        //当前登录用户个人资料
        @GET("/be/api/app/user/profile")
        Observable<ResData<UserProfile>> getProfile(@QueryMap Map<String, Object> maps);

        //修改当前用户个人资料
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @PUT("/be/api/app/user/profile")
        Observable<ResData<UserProfile>> updateProfile(@Body RequestBody json);

        //根据组名查询系统配置列表
        @GET("/be/api/system-setting/group-settings")
        Observable<ResData<SystemSettingsData>> getGroupSettings(@QueryMap Map<String, Object> maps);

        //重置密码短信
        @FormUrlEncoded
        @POST("/be/api/app/user/send-password-sms")
        Observable<ResData<SimpleData>> sendPasswordSms(@FieldMap Map<String, Object> maps);

        //确认重置密码的短信
        @FormUrlEncoded
        @POST("/be/api/app/user/confirm-password-sms")
        Observable<ResData<SimpleData>> confirmPasswordSms(@FieldMap Map<String, Object> maps);

        //修改当前用户密码
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @PUT("/be/api/app/user/password")
        Observable<ResData<Object>> updatePassword(@Body RequestBody json);
    }

    /**
     * Hands the token to Api; the two-argument form below also passes a root URL.
     */
    public UserApi(String token) {
        super(token);
    }

    public UserApi(String resetUrl, String token) {
        super(resetUrl, token);
    }

    /**
     * Delegates with 0, which getProfile(long) treats as no store, so no appMallStoreId query key
     * is sent.
     */
    public Observable getProfile() {
        return getProfile(0);
    }

    public Observable getProfile(long appMallStoreId) {
        Map<String, Object> map = new HashMap<>();
        if (appMallStoreId > 0) {
            map.put("appMallStoreId", appMallStoreId);
        }
        return getApiService().getProfile(map);
    }

    /**
     * Copies ten profile fields, password included, into the JSON body whether or not each is set;
     * no other UserProfile field is read.
     */
    public Observable register(UserProfile userProfile) {
        Map map = new HashMap();
        map.put("phone", userProfile.phone);
        map.put("name", userProfile.name);
        map.put("city", userProfile.city);
        map.put("country", userProfile.country);
        map.put("password", userProfile.password);
        map.put("memo", userProfile.memo);
        map.put("email", userProfile.email);
        map.put("idNo", userProfile.idNo);
        map.put("birthday", userProfile.birthday);
        map.put("gender", userProfile.gender);
        return getApiService().register(transferBody(map));
    }

    public Observable getGroupSettings(String groupName) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupName", groupName);
        return getApiService().getGroupSettings(map);
    }

    /**
     * Form login against /be/api/user/login with a username; loginByPhone posts to the app user
     * login path instead.
     */
    public Observable loginByUsername(String username, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        return getApiService().userLogin(map);
    }

    public Observable loginByPhone(String language, String phone, String password) {
        // An empty language falls back to en-US before the form fields are built.
        if (StringUtils.isEmpty(language)) {
            language = "en-US";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("language", language);
        map.put("phone", phone);
        map.put("password", password);
        return getApiService().login(map);
    }

    /**
     * Posts requestId, phone, code and the new password as form fields to confirm-password-sms;
     * sendVerifyCode is the method that posts to send-password-sms.
     */
    public Observable resetPassword(String requestId, String phone, String code, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("requestId", requestId);
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", password);
        return getApiService().confirmPasswordSms(map);
    }

    public Observable updateProfile(UserProfile userProfile) {
        Map map = new HashMap();
        // Two exclusive modes. With a positive avatarId only avatarId and id are sent; for
        // example, avatarId 7 changes the picture and ignores name or email. Otherwise the five
        // text fields are sent and the avatar is left out.
        if (userProfile.avatarId > 0) {
            map.put("avatarId", userProfile.avatarId);
            map.put("id", userProfile.id);
        } else {
            map.put("name", userProfile.name);
            map.put("email", userProfile.email);
            map.put("idNo", userProfile.idNo);
            map.put("birthday", userProfile.birthday);
            map.put("gender", userProfile.gender);
        }
        return getApiService().updateProfile(transferBody(map));
    }

    public Observable sendVerifyCode(String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        return getApiService().sendPasswordSms(map);
    }

    /**
     * Sends the current and the new password together as JSON via PUT, with a result typed as
     * ResData<Object>.
     */
    public Observable changePassword(String password, String newPassword) {
        Map map = new HashMap();
        map.put("password", password);
        map.put("newPassword", newPassword);
        return getApiService().updatePassword(transferBody(map));
    }

    /**
     * Assigns the given URL to the inherited BASE_URL field.
     */
    @Override
    public void resetRoot(String resetUrl) {
        BASE_URL = resetUrl;
    }
}
