/*
 * Retrofit endpoint that fetches the API address for a named environment from the gateway path.
 */
package com.branoto.mm.helper.network

import com.branoto.mm.helper.network.response.ApiUrlResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface CoreService {

    @GET("gateway")
    fun getApiUrl(@Query("env") environment: String): Observable<BaseResponse<ApiUrlResponse>>

}
