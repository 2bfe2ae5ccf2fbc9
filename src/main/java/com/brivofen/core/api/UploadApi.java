/*
 * Single multipart upload client bound to a hard-coded host, plus helpers that format download
 * URLs for stored audio, files and images on that same host. uploadImage converts each extra
 * parameter into its own text part and sends the file as a part named FileUp with the filename
 * image.jpg.
 */
package com.brivofen.core.api;

import com.brivofen.core.bean.UploadResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

public class UploadApi extends Api<UploadApi.Service> {
    private static UploadApi sInstance;

    /**
     * The fixed URL is non-empty, so the preference fallback in Api is never used, and BASE_URL
     * does not affect this instance.
     */
    private UploadApi() {
        super("https://..../");
    }

    public static UploadApi getInstance() {
        if (sInstance == null) {
            synchronized (UploadApi.class) {
                if (sInstance == null)
                    sInstance = new UploadApi();
            }
        }
        return sInstance;
    }

    public String getAudioUrl(String audioId) {
        return String.format("https://..../v1/audio/%s", audioId);
    }

    public String getFileUrl(String fileId) {
        return String.format("https://..../v1/file/%s", fileId);
    }

    /**
     * The id is inserted into the path and the scale into the query; for example, id "abc" with
     * scale 200 gives a URL ending in v1/image/abc?ImageScale=200.
     */
    public String getImageUrl(String imageId, int scaleSize) {
        return String.format("https://..../v1/image/%s?ImageScale=%s", imageId, scaleSize);
    }

    @Override
    public void resetRoot(String hostUrl) {
        BASE_URL = hostUrl;
    }

    /**
     * The file body and every parameter part use the multipart/form-data media type. A null or
     * empty paramsGroup sends the image alone.
     */
    public Observable uploadImage(File file, Map<String, Object> paramsGroup) {
        RequestBody imageRequestBody = RequestBody.
                create(MediaType.parse("multipart/form-data"), file);

        Map<String, RequestBody> params = new HashMap<>();
        if (paramsGroup != null && paramsGroup.size() > 0) {
            Set<String> strings = paramsGroup.keySet();
            for (String key : strings) {
                // String.valueOf turns a null map value into the text "null" rather than skipping
                // the key.
                params.put(key, RequestBody.
                        create(MediaType.parse("multipart/form-data"), String.valueOf(paramsGroup.get(key))));
            }
        }
        return getApiService().uploadImage(params, imageRequestBody);
    }

    interface Service {
        @Multipart
        @POST("v1/image")
        Observable<UploadResponse> uploadImage(@PartMap Map<String, RequestBody> params,
                                               @Part("FileUp\"; filename=\"image.jpg") RequestBody file);

        @Multipart
        @POST("v1/audio")
        Observable<UploadResponse> uploadAudio(@PartMap Map<String, RequestBody> params,
                                               @Part("FileUp\"; filename=\"audio") RequestBody file);

        @Multipart
        @POST("v1/file")
        Observable<UploadResponse> uploadFile(@PartMap Map<String, RequestBody> params,
                                              @Part("FileUp\"; filename=\"file") RequestBody file);
    }

}
