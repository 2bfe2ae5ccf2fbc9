/*
 * Lazily created single client for the app update check. It is built from the static BASE_URL,
 * which falls back to the URL_ROOT preference when empty, and it sends the update query as GET
 * parameters.
 */
package com.brivofen.core.api;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public class AppApi extends Api<AppApi.Service> {
    private static AppApi sInstance;

    private AppApi() {
        // BASE_URL is read only at the first getInstance call; later resetRoot calls do not
        // rebuild this instance.
        super(BASE_URL);
    }

    public static AppApi getInstance() {
        if (sInstance == null) {
            synchronized (AppApi.class) {
                if (sInstance == null)
                    sInstance = new AppApi();
            }
        }
        return sInstance;
    }

    @Override
    public void resetRoot(String hostUrl) {
        BASE_URL = hostUrl;
    }

    /**
     * All five values become query parameters of /api/app/update, with type always "android"; the
     * package name travels under the key "pkgName".
     */
    public Observable update(String businessId,String pkgName, int verCode, String verName) {
        Map<String, Object> map = new HashMap<>();
        map.put("businessId", businessId);
        map.put("pkgName", pkgName);
        map.put("verCode", verCode);
        map.put("verName", verName);
        map.put("type", "android");
        return getApiService().update(map);
    }


    interface Service {
        @GET("/api/app/update")
        Observable<ResData<Object>> update(
                @QueryMap Map<String, Object> map
        );
    }

}
