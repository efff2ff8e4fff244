/*
 * Declares Retrofit endpoints under the user/, secret/, emotions, shares and {type}/orders paths.
 * Each returns an RxJava Observable wrapping the parsed body in BaseResponse, or in
 * ExtraBaseResponse when a second typed part comes with the data. @Path values are URL-encoded
 * into the relative path and @Query values become parameters. With an RxJava call adapter, the
 * request is sent on subscription. Kotlin default arguments are filled in before Retrofit sees the
 * call, so defaults go out like explicit values, while a null @Query value is left out of the URL.
 */
package com.branoto.mm.remote.api

import com.branoto.mm.helper.network.BaseResponse
import com.branoto.mm.helper.network.ExtraBaseResponse
import com.branoto.mm.remote.api.request.comment.OperateCommentRequest
import com.branoto.mm.remote.api.request.comment.PostCommentRequest
import com.branoto.mm.remote.api.request.pay.CreatePayOrderRequest
import com.branoto.mm.remote.api.request.room.UpdateTopic
import com.branoto.mm.remote.api.request.secret.IgnoreReportCommentRequest
import com.branoto.mm.remote.api.request.secret.PostSecretRequest
import com.branoto.mm.remote.api.request.secret.ReportCommentRequest
import com.branoto.mm.remote.api.request.user.BindPhoneRequest
import com.branoto.mm.remote.api.request.user.CpRequest
import com.branoto.mm.remote.api.request.user.ExchangeSaleCodeRequest
import com.branoto.mm.remote.api.request.user.MedalRequest
import com.branoto.mm.remote.api.request.user.PutBlockersRequest
import com.branoto.mm.remote.api.request.user.PutKeywordRequest
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.InputTip
import com.branoto.mm.remote.api.response.comment.Comment
import com.branoto.mm.remote.api.response.comment.CommentExtra
import com.branoto.mm.remote.api.response.comment.CommentsResponse
import com.branoto.mm.remote.api.response.comment.Jx3Emoji
import com.branoto.mm.remote.api.response.comment.MyCommentsResponse
import com.branoto.mm.remote.api.response.community.RoomDetailResponse
import com.branoto.mm.remote.api.response.find.online.PointExtra
import com.branoto.mm.remote.api.response.find.online.UserOnline
import com.branoto.mm.remote.api.response.main.community.Topic
import com.branoto.mm.remote.api.response.main.community.TopicDetail
import com.branoto.mm.remote.api.response.main.home.SecretsNavTagGroup
import com.branoto.mm.remote.api.response.message.MessageBadge
import com.branoto.mm.remote.api.response.pay.CreatePayOrderResponse
import com.branoto.mm.remote.api.response.register.UserOptions
import com.branoto.mm.remote.api.response.room.choose.ChooseRoom
import com.branoto.mm.remote.api.response.search.FilterDetail
import com.branoto.mm.remote.api.response.search.Search
import com.branoto.mm.remote.api.response.secret.AtListResponse
import com.branoto.mm.remote.api.response.secret.FilterPointExtra
import com.branoto.mm.remote.api.response.secret.PostSecretResponse
import com.branoto.mm.remote.api.response.secret.ReportCommentResponse
import com.branoto.mm.remote.api.response.secret.SecretDetailResponse
import com.branoto.mm.remote.api.response.secret.SecretResponse
import com.branoto.mm.remote.api.response.share.ShareInfo
import com.branoto.mm.remote.api.response.user.AccessResponse
import com.branoto.mm.remote.api.response.user.Blocker
import com.branoto.mm.remote.api.response.user.Cp
import com.branoto.mm.remote.api.response.user.CpExtra
import com.branoto.mm.remote.api.response.user.Follower
import com.branoto.mm.remote.api.response.user.FollowerExtra
import com.branoto.mm.remote.api.response.user.ImUserResponse
import com.branoto.mm.remote.api.response.user.IntegralItem
import com.branoto.mm.remote.api.response.user.Keyword
import com.branoto.mm.remote.api.response.user.Medal
import com.branoto.mm.remote.api.response.user.OtherUser
import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.remote.api.response.user.UseSaleCodeResponse
import com.branoto.mm.remote.api.response.user.vip.Vip
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import java.util.ArrayList
import java.util.HashMap

interface MainService {

    @GET("user/profile-options")
    fun getUserOptions(): Observable<BaseResponse<UserOptions>>

    @PUT("user/profile")
    fun putUserProfile(@Body userProfile: UpdateUserProfile): Observable<BaseResponse<Any>>

    /**
     * With no argument the path becomes user/badges/all; any other type string replaces that last
     * segment, URL-encoded.
     */
    @GET("user/badges/{type}")
    fun getBadgesByType(@Path("type") type: String = "all"): Observable<BaseResponse<MessageBadge>>

    /**
     * Shares the secret/posts/{id} template with getSecretById but uses DELETE; type is always
     * sent, so id "7" alone yields DELETE secret/posts/7?type=0.
     */
    @DELETE("secret/posts/{id}")
    fun delSecretById(
        @Path("id") id: String,
        @Query("type") type: Int = 0
    ): Observable<BaseResponse<Any>>

    @GET("secret/input-tips")
    fun getInputTips(): Observable<BaseResponse<InputTip>>

    @POST("secret/posts")
    fun postSecret(@Body request: PostSecretRequest): Observable<BaseResponse<PostSecretResponse>>

    /**
     * A null nextPoint is dropped, so getSecrets("f") requests secret/posts/f?limit=20&kw=, with
     * limit and kw always present; FilterPointExtra types the extra part returned beside the list.
     */
    @GET("secret/posts/{filter}")
    fun getSecrets(
        @Path("filter") filter: String,
        @Query("point") nextPoint: Int? = null,
        @Query("limit") limit: Int = 20,//默认返回20条
        @Query("kw") keyword: String = ""
    ): Observable<ExtraBaseResponse<ArrayList<SecretResponse>, FilterPointExtra>>

    @GET("secret/post-filters/{filter}")
    fun getPostFilter(@Path("filter") filter: String): Observable<BaseResponse<FilterDetail>>

    @GET("secret/navs/{filter}")
    fun getSecretNavs(@Path("filter") filter: String): Observable<BaseResponse<List<SecretsNavTagGroup>>>

    /**
     * The id is spliced into the segment after "detail-", so topicId "42" gives
     * secret/topics/detail-42; putUpdateTopic fills the same template with PUT.
     */
    @GET("secret/topics/detail-{id}")
    fun getTopicDetailById(@Path("id") topicId: String): Observable<BaseResponse<TopicDetail>>

    /**
     * The room argument fills the {game} segment; limit has no default and must be passed, while
     * kw and scene default to empty strings and are still sent.
     */
    @GET("secret/topics/{game}")
    fun getTopics(
        @Path("game") room: String,
        @Query("limit") limit: Int,
        @Query("kw") keyword: String = "",
        @Query("scene") scene: String = ""
    ): Observable<BaseResponse<List<Topic>>>

    @PUT("secret/topics/detail-{id}")
    fun putUpdateTopic(@Path("id") topicId: String, @Body request: UpdateTopic): Observable<BaseResponse<Any>>

    /**
     * The type argument becomes the whole first path segment, so the route is type followed by
     * "/orders", with no fixed prefix.
     */
    @POST("{type}/orders")
    fun postCreatePayOrder(
        @Path("type") type: String,
        @Body request: CreatePayOrderRequest
    ): Observable<BaseResponse<CreatePayOrderResponse>>

    /**
     * Each map entry becomes one query parameter; the default empty map, created anew per call,
     * sends user/codes/sales with no query string.
     */
    @GET("user/codes/sales")
    fun getSaleCode(@QueryMap params: HashMap<String, String> = HashMap()): Observable<BaseResponse<List<SaleCode>>>

    @GET("secret/rooms/{id}")
    fun getRoomById(@Path("id") id: String): Observable<BaseResponse<RoomDetailResponse>>

    /**
     * The map is serialized as the body by the Retrofit converter, keys and values as given, and
     * the reply is parsed as the same RoomDetailResponse that getRoomById returns.
     */
    @PUT("secret/rooms/{id}")
    fun putRoomById(
        @Path("id") id: String,
        @Body map: HashMap<String, Any>
    ): Observable<BaseResponse<RoomDetailResponse>>

    @POST("user/codes/exchange")
    fun postExchangeSaleCode(@Body request: ExchangeSaleCodeRequest): Observable<BaseResponse<SaleCode>>

    @PUT("user/codes/{id}")
    fun putUserSaleCode(@Path("id") saleCodeId: String): Observable<BaseResponse<UseSaleCodeResponse>>

    @PUT("user/phone")
    fun putUserPhone(@Body request: BindPhoneRequest): Observable<BaseResponse<Any>>

    @GET("user/medals")
    fun getMedals(): Observable<BaseResponse<List<Medal>>>

    @PUT("user/medal")
    fun putMedal(@Body request: MedalRequest): Observable<BaseResponse<Any>>

    @GET("user/blockers")
    fun getBlockers(): Observable<ExtraBaseResponse<List<Blocker>, Any>>

    @GET("user/blockers/{id}")
    fun getBlockersById(@Path("id") id: String): Observable<BaseResponse<Blocker>>

    @PUT("user/blockers/{id}")
    fun putUserBlockers(
        @Path("id") id: String,
        @Body request: PutBlockersRequest
    ): Observable<BaseResponse<String>>

    @DELETE("user/blockers/{id}")
    fun deleteUserBlockers(@Path("id") id: String): Observable<BaseResponse<String>>

    /**
     * Same secret/comments/{filter} path as getCommentList, but with no query parameters and the
     * body parsed as MyCommentsResponse instead of a comment list.
     */
    @GET("secret/comments/{filter}")
    fun getMyComments(@Path("filter") filter: String): Observable<BaseResponse<MyCommentsResponse>>

    /**
     * kw is added first, then each map entry; Retrofit appends rather than replaces, so a "kw" key
     * in the map produces a second kw parameter.
     */
    @GET("secret/comments/{filter}")
    fun getCommentList(
        @Path("filter") filter: String,
        @Query("kw") keyword: String = "",
        @QueryMap map: HashMap<String, String>
    ): Observable<BaseResponse<MutableList<Comment>>>

    /**
     * Both delete methods target secret/comments/{id}; the WithExtra variant only adds the
     * required extra query parameter.
     */
    @DELETE("secret/comments/{id}")
    fun deleteCommentById(@Path("id") commentId: String): Observable<BaseResponse<Any>>

    @DELETE("secret/comments/{id}")
    fun deleteCommentByIdWithExtra(
        @Path("id") commentId: String,
        @Query("extra") extra: String
    ): Observable<BaseResponse<Any>>

    /**
     * All three query values are non-null and always sent; getCommentBySecretIdForMap reaches the
     * same endpoint with arbitrary parameters, and the extra part is nullable in both.
     */
    @GET("secret/posts/{id}/comments")
    fun getCommentBySecretId(
        @Path("id") secretId: String,
        @Query("point") point: String,
        @Query("filter") filter: String
    ): Observable<ExtraBaseResponse<List<CommentsResponse>, CommentExtra?>>

    @GET("secret/posts/{id}")
    fun getSecretById(
        @Path("id") id: String,
        @Query("withReport") withReport: String = "N"
    ): Observable<BaseResponse<SecretDetailResponse>>

    /**
     * filter defaults to "all" and a null pointStart is dropped, so getSearchByKeyword("k") sends
     * secret/search?q=k&filter=all.
     */
    @GET("secret/search")
    fun getSearchByKeyword(
        @Query("q") keyword: String,
        @Query("filter") filter: String = "all",
        @Query("point") pointStart: Int? = null
    ): Observable<ExtraBaseResponse<ArrayList<Search>, FilterPointExtra>>

    @GET("secret/search-tips")
    fun getSearchTipsByRoom(
        @Query("filter") searchFilter: String,
        @Query("q") kw: String = ""
    ): Observable<BaseResponse<List<String>>>

    @POST("secret/posts/{id}/comments")
    fun postCommentToSecret(
        @Path("id") secretId: String,
        @Body request: PostCommentRequest
    ): Observable<BaseResponse<Any>>

    /**
     * Map values are typed Any and turned into strings by Retrofit's string conversion, by default
     * their toString, so a value 20 is sent as "20".
     */
    @GET("secret/posts/{id}/comments")
    fun getCommentBySecretIdForMap(
        @Path("id") secretId: String,
        @QueryMap params: HashMap<String, Any>
    ): Observable<ExtraBaseResponse<List<CommentsResponse>, CommentExtra?>>

    @PUT("comments/{id}")
    fun putOperateComment(
        @Path("id") id: String,
        @Body request: OperateCommentRequest
    ): Observable<BaseResponse<Any>>

    /**
     * This, putIgnoreReportComment and OperateSecretService.putPraiseComment all PUT
     * secret/relations/comment-{id}, told apart only by body type; here the id is a String, the
     * others take a Long.
     */
    @PUT("secret/relations/comment-{id}")
    fun putReportComment(
        @Path("id") commentId: String,
        @Body request: ReportCommentRequest
    ): Observable<BaseResponse<ReportCommentResponse>>

    @PUT("secret/relations/comment-{id}")
    fun putIgnoreReportComment(
        @Path("id") commentId: Long,
        @Body request: IgnoreReportCommentRequest
    ): Observable<BaseResponse<Any>>

    @GET("user/cp")
    fun getCp(): Observable<ExtraBaseResponse<Cp, CpExtra>>

    @POST("user/cp")
    fun postCp(@Body request: CpRequest): Observable<BaseResponse<Cp>>

    @DELETE("user/cp")
    fun delCp(): Observable<BaseResponse<Any>>

    @GET("user/followers")
    fun getMineFollowers(): Observable<ExtraBaseResponse<List<Follower>, FollowerExtra>>

    /**
     * Both lookups are optional and nulls are dropped, so getOtherUser(userName = "n") requests
     * user/peek?name=n&full=Y; with both null only full is sent.
     */
    @GET("user/peek")
    fun getOtherUser(
        @Query("id") userId: String? = null,
        @Query("name") userName: String? = null,
        @Query("full") full: String = "Y"
    ): Observable<BaseResponse<OtherUser>>

    @PUT("user/followers/{id}")
    fun putFollowSomeOne(@Path("id") someId: Int): Observable<BaseResponse<Any>>

    @DELETE("user/followers/{id}")
    fun delFollowSomeOne(@Path("id") someId: Int): Observable<BaseResponse<Int>>

    /**
     * The data is a nullable list, so callers get List<ChooseRoom>? and must handle null before
     * iterating; getIntegralDetail is typed the same way.
     */
    @GET("secret/rooms/all")
    fun getRooms(): Observable<BaseResponse<List<ChooseRoom>?>>

    @GET("user/keywords")
    fun getKeywords(): Observable<BaseResponse<List<Keyword>>>

    @POST("user/keywords")
    fun postKeyword(@Body request: PutKeywordRequest): Observable<BaseResponse<Any>>

    /**
     * The word travels in the path and is URL-encoded, e.g. "a b" becomes user/keywords/a%20b,
     * while postKeyword sends a body instead.
     */
    @DELETE("user/keywords/{word}")
    fun delKeyword(@Path("word") word: String): Observable<BaseResponse<Any>>

    @GET("emotions")
    fun getJx3Emoji(): Observable<BaseResponse<List<Jx3Emoji>>>

    @GET("user/vip-data")
    fun getVipPrivilege(): Observable<BaseResponse<Vip>>

    /**
     * roomId is sent as the game query parameter; limit defaults to 10 and a null point is
     * dropped, so getUserOnLines("r") sends game=r&limit=10.
     */
    @GET("user/onlines")
    fun getUserOnLines(
        @Query("game") roomId: String,
        @Query("limit") limit: Int = 10,
        @Query("point") point: Int? = null
    ): Observable<ExtraBaseResponse<List<UserOnline>, PointExtra>>

    @GET("user/point-logs")
    fun getIntegralDetail(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<List<IntegralItem>?>>

    @GET("user/atlist")
    fun getUserAtList(@QueryMap keyword: HashMap<String, String>): Observable<BaseResponse<AtListResponse>>

    @GET("user/access")
    fun getAccess(): Observable<BaseResponse<AccessResponse>>

    /**
     * A POST whose body is the string list, serialized by the converter; the data is parsed as a
     * HashMap from string keys to ImUserResponse.
     */
    @POST("user/im-user-info")
    fun getUserImInfo(@Body request: List<String>): Observable<BaseResponse<HashMap<String, ImUserResponse>>>

    /**
     * type fills the path and roomId is sent as game, so ("t", "r") gives shares/t?game=r.
     */
    @GET("shares/{type}")
    fun getShareInfo(@Path("type") type: String, @Query("game") roomId: String): Observable<BaseResponse<ShareInfo>>

}
