/*
 * Retrofit declarations for the secret tops, user onlines and matches, lucky posts, addons and own
 * codes endpoints. Each returns an RxJava Observable wrapping BaseResponse, or ExtraBaseResponse
 * for matches.
 */
package com.branoto.mm.remote.api

import com.branoto.mm.helper.network.BaseResponse
import com.branoto.mm.helper.network.ExtraBaseResponse
import com.branoto.mm.remote.api.request.find.OldSecretRequest
import com.branoto.mm.remote.api.response.find.ExpansionExtra
import com.branoto.mm.remote.api.response.find.ExpansionResponse
import com.branoto.mm.remote.api.response.find.Plug
import com.branoto.mm.remote.api.response.find.online.UserOnline
import com.branoto.mm.remote.api.response.find.ranking.RankingListData
import com.branoto.mm.remote.api.response.find.ranking.RankingTab
import com.branoto.mm.remote.api.response.find.ranking.TopsItem
import com.branoto.mm.remote.api.response.secret.SecretResponse
import com.branoto.mm.remote.api.response.user.SaleCode

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

//发现
interface FindService {

    @GET("secret/tops-meta/{type}")
    fun getRankingList(@Path("type") type: String): Observable<BaseResponse<RankingListData>>

    /**
     * This uses the same path as getRankingItem but decodes the response as a list of RankingTab.
     * The caller must pick the method whose type matches what the server returns for that type.
     */
    @GET("secret/tops/{type}")
    fun getRankingTabs(@Path("type") type: String): Observable<BaseResponse<List<RankingTab>>>

    @GET("secret/tops/{type}")
    fun getRankingItem(@Path("type") type: String): Observable<BaseResponse<List<TopsItem>>>

    /**
     * The room argument is sent as the game query, and limit is 5 unless the caller passes another
     * value.
     */
    @GET("user/onlines")
    fun getUserOnLines(
        @Query("game") room: String, @Query("limit") limit: Int = 5
    ): Observable<BaseResponse<List<UserOnline>>>

    /**
     * Retrofit omits null filters. A non-null list becomes one repeated query per element, so
     * gender ["a","b"] is sent as gender=a&gender=b.
     */
    @GET("user/matches")
    fun getExpansion(
        @Query("game") roomId: String,
        @Query("gender") gender: List<String>? = null,
        @Query("age") age: List<String>? = null,
        @Query("constellation") constellation: List<String>? = null,
        @Query("point") point: Int? = null
    ): Observable<ExtraBaseResponse<List<ExpansionResponse>, ExpansionExtra>>

    @POST("secret/posts/lucky")
    fun postLuckySecret(
        @Body request: OldSecretRequest
    ): Observable<BaseResponse<SecretResponse>>

    @GET("addons/{game}")
    fun getAddonsByRoom(@Path("game") roomId: String): Observable<BaseResponse<List<Plug>>>

    /**
     * Only days has a default (30). Filter is required, so a caller that relies on the default
     * passes filter by name.
     */
    @GET("user/codes/mine")
    fun getMineSaleCodes(
        @Query("days")
        days: Int = 30, @Query("filter") filter: String
    ): Observable<BaseResponse<List<SaleCode>>>

}
