/*
 * Retrofit interface for multipart image upload.
 */
package org.bratano.service;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.bratano.model.UploadResponse;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 图片上传
 */
public interface UploadService {

    @Multipart
    @POST
    Observable<UploadResponse> uploadImage(@Url String url,
                                           @Part("description") RequestBody description,
                                           @Part MultipartBody.Part file);
}
