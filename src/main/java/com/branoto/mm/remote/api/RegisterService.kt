/*
 * Declares the Retrofit calls for profile and game options, name checks, profile updates, the game
 * list and per-game choices, each as an Observable of BaseResponse. getProfileOptions and
 * putUserProfile repeat paths also in MainService, but here the profile update is parsed as
 * UpdateUserResponse.
 */
package com.branoto.mm.remote.api

import com.branoto.mm.helper.network.BaseResponse
import com.branoto.mm.remote.api.request.user.OperateRoomRequest
import com.branoto.mm.remote.api.request.user.PostCheckName
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.register.CheckName
import com.branoto.mm.remote.api.response.register.GameOptions
import com.branoto.mm.remote.api.response.register.UpdateUserResponse
import com.branoto.mm.remote.api.response.register.UserOptions
import com.branoto.mm.remote.api.response.register.WelcomeList
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap
import java.util.HashMap

interface RegisterService {

    @GET("user/profile-options")
    fun getProfileOptions(): Observable<BaseResponse<UserOptions>>

    @GET("user/game-options/{id}")
    fun getGameOptions(@Path("id") id: String): Observable<BaseResponse<GameOptions>>

    @POST("user/check-name")
    fun postCheckName(@Body postCheckName: PostCheckName): Observable<BaseResponse<CheckName>>

    @PUT("user/profile")
    fun putUserProfile(@Body userProfile: UpdateUserProfile): Observable<BaseResponse<UpdateUserResponse>>

    /**
     * This overload sends the fields as query parameters on a bodiless PUT, so {"k": "v"} gives
     * user/profile?k=v; Kotlin picks it whenever a HashMap is passed.
     */
    @PUT("user/profile")
    fun putUserProfile(
        @QueryMap
        completeInfo: HashMap<String, String>
    ): Observable<BaseResponse<UpdateUserResponse>>

    @GET("games")
    fun getGameList(): Observable<BaseResponse<List<WelcomeList>>>

    @PUT("user/games/{id}")
    fun putUserGames(
        @Path("id") id: String,
        @Body operateRoomRequest: OperateRoomRequest
    ): Observable<BaseResponse<CheckName>>

}
