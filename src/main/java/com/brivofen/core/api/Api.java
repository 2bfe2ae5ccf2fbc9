/*
 * Wraps Retrofit so that each subclass gets a ready-made service proxy for the interface it names
 * as its type argument. Both constructors resolve the base URL, build an OkHttp client with an
 * auth-header interceptor, a filtered body logger and a fixed TLS connection spec, force the URL
 * onto https, and then create the proxy by reading the subclass's generic superclass. Subclasses
 * call getApiService() for the proxy and use the transferBody overloads to turn objects, maps or
 * JSON strings into JSON request bodies.
 */
package com.brivofen.core.api;

import com.brivofen.core.global.CoreApp;
import com.brivofen.core.global.CoreConst;
import com.brivofen.core.util.Json2Bean;
import com.brivofen.core.util.SharePreferenceUtils;
import com.brivofen.core.util.StringUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;


import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class Api<T> {
    public static final int CONNECT_TIME_OUT = 10000;
    public static final int READ_TIME_OUT = 10000;
    /**
     * Static and shared by every subclass; the resetRoot implementations write it, and AppApi
     * reads it when it constructs its single instance.
     */
    public static String BASE_URL = "";
    public static String HTTP = "https://";
    /**
     * Media type used by all transferBody overloads.
     */
    private final String MediaTypeJSON = "application/json; charset=utf-8";
    //可以通过参数来控制生成的Service 比如可以通过authToKenKey生成带AuthToKen和不带AuthToKen的Service
    private T mApiService;

    /**
     * The auth token is not fixed here: the interceptor reads it from the APP_GLOBAL preferences
     * on every request, so a token saved after construction is still sent.
     */
    public Api(String baseUrl) {

        // An empty baseUrl falls back to URL_ROOT in the com.brivofen.pda.conf preferences. If that is
        // empty too, construction fails.
        if (StringUtils.isEmpty(baseUrl)) {
            baseUrl = new SharePreferenceUtils(CoreApp.getInstance(), "com.brivofen.pda.conf").getString("URL_ROOT", "");
            if (StringUtils.isEmpty(baseUrl))
                throw new IllegalArgumentException("baseUrl is not null");
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(new Interceptor() {
                    // Runs for each call; when the stored token is empty, the request goes out
                    // unchanged with no X-Auth-Token header.
                    public Response intercept(Chain chain) throws IOException {
                        SharePreferenceUtils spu = new SharePreferenceUtils(CoreApp.getInstance(), "APP_GLOBAL");
                        String authToken = spu.getString(CoreConst.PREFS_AUTH_TOKEN, "");
                        Request.Builder requestBuilder = chain.request().newBuilder();
                        if (!StringUtils.isEmpty(authToken)) {
                            requestBuilder.addHeader("X-Auth-Token", authToken);
                        }
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
        builder.addInterceptor(createLoggingInterceptor());

        if (baseUrl.toLowerCase().startsWith("http://"))
            baseUrl = HTTP + baseUrl.substring("http://".length());
        else if (!baseUrl.toLowerCase().startsWith(HTTP))
            baseUrl = HTTP + baseUrl;
        // The spec field is an instance initializer, so it has already been built when the
        // constructor body reaches this line.
        OkHttpClient http = builder.connectionSpecs(Collections.singletonList(spec)).build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(http)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        // Works only when the concrete class extends Api<Service> directly, as in UpdateApi
        // extends Api<UpdateApi.Service>, where index 0 yields Service.class. If there is no
        // parameterized superclass, mApiService stays null.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            mApiService = retrofit.create((Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0]);
        }
    }

    /**
     * Same setup as the other constructor, except that the header value is the authToKenKey
     * argument captured once, not read from preferences per request; an empty key sends no header.
     */
    public Api(String baseUrl, final String authToKenKey) {

        if (StringUtils.isEmpty(baseUrl)) {
            baseUrl = new SharePreferenceUtils(CoreApp.getInstance(), "com.brivofen.pda.conf").getString("URL_ROOT", "");
            if (StringUtils.isEmpty(baseUrl))
                throw new IllegalArgumentException("baseUrl is not null");
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(new Interceptor() {
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder requestBuilder = chain.request().newBuilder();
                        if (!StringUtils.isEmpty(authToKenKey)) {
                            requestBuilder.addHeader("X-Auth-Token", authToKenKey);
                        }
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
        builder.addInterceptor(createLoggingInterceptor());

        if (baseUrl.toLowerCase().startsWith("http://"))
            baseUrl = HTTP + baseUrl.substring("http://".length());
        else if (!baseUrl.toLowerCase().startsWith(HTTP))
            baseUrl = HTTP + baseUrl;
        OkHttpClient http = builder.connectionSpecs(Collections.singletonList(spec)).build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(http)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            mApiService = retrofit.create((Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0]);
        }
    }

    // Level.BODY also logs the request headers; the auth token header is kept out of the log
    private static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                if (!message.startsWith("X-Auth-Token:")) {
                    HttpLoggingInterceptor.Logger.DEFAULT.log(message);
                }
            }
        });
        return logging.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * In the shown subclasses this only assigns the shared static BASE_URL, so it affects only Api
     * objects constructed afterwards.
     */
    public abstract void resetRoot(String hostUrl);

    //region 工具方法
    ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
            .tlsVersions(TlsVersion.TLS_1_1)
            .tlsVersions(TlsVersion.TLS_1_2)
            .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
            .build();

    /**
     * May return null when the generic type could not be resolved during construction.
     */
    public T getApiService() {
        return mApiService;
    }

    /**
     * Serializes the object to JSON with Json2Bean and wraps it as an application/json body.
     */
    public RequestBody transferBody(Object object) {
        return RequestBody.create(MediaType.parse(MediaTypeJSON), Json2Bean.toJsonFromBean(object));
    }

    public RequestBody transferBody(String jsonStr) {
        return RequestBody.create(MediaType.parse(MediaTypeJSON), jsonStr);
    }

    /**
     * Converts the map to a JSON string first, then delegates to the String overload, so the
     * result matches transferBody(Object).
     */
    @SuppressWarnings("unchecked")
    public RequestBody transferBody(Map map) {
        return transferBody(Json2Bean.toJsonFromBean(map));
    }
    //endregion
}
