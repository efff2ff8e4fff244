/*
 * Declares the Retrofit endpoints for room lists, plates, room options, topics and room
 * operations. Every call returns an RxJava Observable wrapping BaseResponse, and no request is
 * sent until that Observable is subscribed.
 */
package com.branoto.mm.remote.api

import com.branoto.mm.helper.network.BaseResponse
import com.branoto.mm.remote.api.request.user.OperateRoomRequest
import com.branoto.mm.remote.api.response.main.community.Topic
import com.branoto.mm.remote.api.response.register.GameOptions
import com.branoto.mm.remote.api.response.room.Room
import com.branoto.mm.remote.api.response.room.RoomGroup
import com.branoto.mm.remote.api.response.room.plate.Plate
import com.branoto.mm.remote.api.response.room.plate.PlateGroup
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

// operate room.
const val ROOM_ENTER = "enter"
const val ROOM_UPDATE = "update"
const val ROOM_JOIN = "join"
const val ROOM_QUIT = "quit"

interface RoomService {

    @GET("user/games")
    fun getSubscribedRooms(): Observable<BaseResponse<List<Room>>>

    /**
     * Omitting filter sends filter=other, but only Kotlin callers get this default.
     */
    @GET("games")
    fun getUnSubscribedRooms(
        @Query("filter") filter: String = "other",
    ): Observable<BaseResponse<List<RoomGroup>>>

    @GET("secret/rooms/{game}")
    fun getPlatesByRoom(
        @Path("game") roomName: String,
    ): Observable<BaseResponse<List<PlateGroup>>>

    /**
     * Uses the same URL template as getPlatesByRoom, so only the path value differs between the
     * two calls.
     */
    @GET("secret/rooms/{id}")
    fun getPlateById(@Path("id") plateId: String): Observable<BaseResponse<Plate>>

    @GET("user/game-options/{id}")
    fun getRoomOptions(@Path("id") roomId: String): Observable<BaseResponse<GameOptions>>

    /**
     * limit has no default and must always be passed, while keyword goes out as the kw query
     * parameter.
     */
    @GET("secret/topics/{game}")
    fun getTopics(
        @Path("game") roomName: String,
        @Query("limit") limit: Int,
        @Query("kw") keyword: String = "",
    ): Observable<BaseResponse<List<Topic>>>

    /**
     * The room id goes in the path, and the operation details go in the request body.
     */
    @PUT("user/games/{id}")
    fun putRoomOperate(
        @Path("id") roomId: String,
        @Body operateRoomRequest: OperateRoomRequest,
    ): Observable<BaseResponse<Any>>
}
