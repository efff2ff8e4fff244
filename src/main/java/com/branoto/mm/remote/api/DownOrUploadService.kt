/*
 * A Retrofit interface that posts one multipart part to uploads and returns the result as an
 * RxJava Observable.
 */
package com.branoto.mm.remote.api

import com.branoto.mm.helper.network.BaseResponse
import com.branoto.mm.remote.api.response.upload.UploadResponse

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

//上传
interface DownOrUploadService {
    /**
     * Multipart is required for the Part parameter.
     */
    @Multipart
    @POST("uploads")
    fun upload(@Part partLists: MultipartBody.Part): Observable<BaseResponse<UploadResponse>>
}
