/*
 * Retrofit declarations for the tokens, login, phone-code, profile, IM signature and start
 * endpoints. Each returns an RxJava Observable of the server's response wrapper.
 */
package com.branoto.mm.remote.api

import com.branoto.mm.helper.network.BaseResponse
import com.branoto.mm.helper.network.ExtraBaseResponse
import com.branoto.mm.remote.api.request.GetTokenByPhone
import com.branoto.mm.remote.api.request.GetTokenByWechat
import com.branoto.mm.remote.api.response.login.SendCode
import com.branoto.mm.remote.api.response.login.Token
import com.branoto.mm.remote.api.response.message.ImUserSig
import com.branoto.mm.remote.api.response.user.Start
import com.branoto.mm.remote.api.response.user.UserProfile

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface LoginService {

    /**
     * Both overloads post to tokens. The body type chosen at compile time decides which JSON is
     * sent.
     */
    @POST("tokens")
    fun postTokens(@Body getTokenByPhone: GetTokenByPhone): Observable<BaseResponse<Token>>

    @POST("tokens")
    fun postTokens(@Body getTokenByWechat: GetTokenByWechat): Observable<BaseResponse<Token>>

    @POST("login")
    fun loginByPhone(
        @Query("phone") phone: String,
        @Query("code") code: String
    ): Observable<BaseResponse<String>>

    /**
     * With encoded = true the phone goes into the path unescaped, so the caller must pre-encode
     * any reserved characters.
     */
    @GET("phone-code/{phone}")
    fun sendCode(@Path("phone", encoded = true) phone: String): Observable<BaseResponse<SendCode>>

    @GET("user/profile?strict=Y")
    fun getUserProfile(): Observable<BaseResponse<UserProfile>>

    /**
     * The map is empty by default, so no query parameters are sent unless the caller adds them.
     */
    @GET("user/im-user-sig")
    fun getUserImSig(
        @QueryMap params: HashMap<String, Any> = HashMap()
    ): Observable<ExtraBaseResponse<ImUserSig, Any>>

    @GET("start")
    fun getStartInfo(): Observable<BaseResponse<Start>>

}
