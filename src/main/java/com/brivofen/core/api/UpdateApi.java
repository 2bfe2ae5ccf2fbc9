/*
 * Client for the version check, crash-log upload and push-registration endpoints under /be/api.
 * Unlike the singletons, it is constructed per caller with an explicit base URL and optionally a
 * fixed auth token. Each public method maps its arguments to server field names, then either sends
 * them as GET query parameters or wraps them through transferBody into a JSON POST body.
 */
package com.brivofen.core.api;

import com.brivofen.core.bean.LogData;
import com.brivofen.core.bean.MiPushDevice;
import com.brivofen.core.bean.UpdateEntity;
import com.brivofen.core.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public class UpdateApi extends Api<UpdateApi.Service> {


    public UpdateApi(String baseUrl) {
        super(baseUrl);
    }
    public UpdateApi(String baseUrl, String authToKenKey) {
        super(baseUrl, authToKenKey);
    }


    /**
     * Renames the fields for the server: bId goes to posId, the upper-cased deviceName to
     * macAddress, errLog to domainName and fileContent to content. A null deviceName throws before
     * any request is made.
     */
    public Observable crashLogBody(int bId, String deviceName, String errLog, String fileContent) {
        Map map = new HashMap();
        map.put("posId", bId);
        map.put("macAddress", deviceName.toUpperCase());
        map.put("domainName", errLog);
        map.put("content", fileContent);
        return getApiService().logBody(transferBody(map));
    }

    /**
     * searchWord is added only for a non-empty account. pageNum is sent unchanged as offset and
     * pageSize as limit, so a caller passing page 2 with size 20 sends offset=2&limit=20.
     */
    public Observable getMiPush(String account, int pageNum, int pageSize) {
        Map map = new HashMap();
        if(!StringUtils.isEmpty(account)){
            map.put("searchWord", account);
        }
        map.put("limit", pageSize);
        map.put("offset", pageNum);
        return getApiService().getMiPush(map);
    }

    /**
     * 小米推送 去注册 上报信息
     */
    public Observable registerMiPush(MiPushDevice device) {
        // The os field is always "android"; the other three fields are copied from the device as
        // they are, nulls included.
        Map map = new HashMap();
        map.put("userAccount", device.userAccount);
        map.put("regId", device.regId);
        map.put("unitType", device.unitType);
        map.put("os", "android");
        return getApiService().registerMiPush(transferBody(map));
    }


    @Override
    public void resetRoot(String hostUrl) {
        BASE_URL = hostUrl;
    }

    /**
     * Differs from AppApi.update: the package name is sent under the key "package", and the
     * request goes to /be/api/mobile/android-version, typed as UpdateEntity.
     */
    public Observable update(String businessId, String pkgName, int verCode, String verName) {
        Map<String, Object> map = new HashMap<>();
        map.put("businessId", businessId);
        map.put("package", pkgName);
        map.put("verCode", verCode);
        map.put("verName", verName);
        map.put("type", "android");
        return getApiService().update(map);
    }


    interface Service {
        @GET("/be/api/mobile/android-version")
        Observable<ResData<UpdateEntity>> update(
                @QueryMap Map<String, Object> map
        );

        /**
         * The explicit JSON headers accompany bodies built by transferBody, which already carry an
         * application/json media type.
         */
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/be/api/pos-log/log")
        Observable<ResData<LogData>> logBody(@Body RequestBody body);

        @GET("/be/api/main/xiaomi-push/users")
        Observable<ResData<LogData>> getMiPush(@QueryMap Map<String, Object> map);

        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @POST("/be/api/app/user/xiaomi-push/register")
        Observable<ResData<Object>> registerMiPush(@Body RequestBody body);
    }

}
