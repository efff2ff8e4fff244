/*
 * Groups PUT calls that change a post's or comment's relation state, each returning an RxJava
 * Observable that sends nothing until subscribed. All but putPraiseComment share
 * secret/relations/post-{id}, so with identical URL and method, these calls differ only in the
 * body class each sends. Response types vary per action.
 */
package com.branoto.mm.remote.api

import com.branoto.mm.helper.network.BaseResponse
import com.branoto.mm.remote.api.request.secret.ApproveSecretRequest
import com.branoto.mm.remote.api.request.secret.ExtendSecretRequest
import com.branoto.mm.remote.api.request.secret.FavoriteSecretRequest
import com.branoto.mm.remote.api.request.secret.IgnoreReportSecretRequest
import com.branoto.mm.remote.api.request.secret.MoveSecretRequest
import com.branoto.mm.remote.api.request.secret.PointSecretRequest
import com.branoto.mm.remote.api.request.secret.PraiseCommentRequest
import com.branoto.mm.remote.api.request.secret.PraiseSecretRequest
import com.branoto.mm.remote.api.request.secret.ProtectSecretRequest
import com.branoto.mm.remote.api.request.secret.ReportSecretRequest
import com.branoto.mm.remote.api.request.secret.VoteSecretRequest
import com.branoto.mm.remote.api.response.secret.PraiseOrReportSecretResponse
import com.branoto.mm.remote.api.response.secret.PutPointSecretResponse
import com.branoto.mm.remote.api.response.secret.Survey
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

interface OperateSecretService {
    @PUT("secret/relations/post-{id}")
    fun putProtectSecret(
        @Path("id") id: String,
        @Body request: ProtectSecretRequest
    ): Observable<BaseResponse<PraiseOrReportSecretResponse>>

    @PUT("secret/relations/post-{id}")
    fun putPraiseSecret(
        @Path("id") id: String,
        @Body request: PraiseSecretRequest
    ): Observable<BaseResponse<PraiseOrReportSecretResponse>>

    @PUT("secret/relations/post-{id}")
    fun putReportSecret(
        @Path("id") id: String,
        @Body request: ReportSecretRequest
    ): Observable<BaseResponse<PraiseOrReportSecretResponse>>

    /**
     * Five calls share PraiseOrReportSecretResponse, while this one parses PutPointSecretResponse,
     * putFavoriteSecret a String, putVoteSecret a Survey and the move and ignore calls Any.
     */
    @PUT("secret/relations/post-{id}")
    fun putPointSecret(
        @Path("id") id: String,
        @Body request: PointSecretRequest
    ): Observable<BaseResponse<PutPointSecretResponse>>

    @PUT("secret/relations/post-{id}")
    fun putExtendSecret(
        @Path("id") id: String,
        @Body request: ExtendSecretRequest
    ): Observable<BaseResponse<PraiseOrReportSecretResponse>>

    @PUT("secret/relations/post-{id}")
    fun putFavoriteSecret(
        @Path("id") id: String,
        @Body request: FavoriteSecretRequest
    ): Observable<BaseResponse<String>>

    @PUT("secret/relations/post-{id}")
    fun putVoteSecret(
        @Path("id") id: String,
        @Body request: VoteSecretRequest
    ): Observable<BaseResponse<Survey>>

    @PUT("secret/relations/post-{id}")
    fun putMoveSecret(
        @Path("id") id: String,
        @Body request: MoveSecretRequest
    ): Observable<BaseResponse<Any>>

    @PUT("secret/relations/post-{id}")
    fun putIgnoreReportSecret(
        @Path("id") id: String,
        @Body request: IgnoreReportSecretRequest
    ): Observable<BaseResponse<Any>>

    /**
     * The only call with a default body: ApproveSecretRequest(true) is built per call when none is
     * passed, so putApproveSecret(id) still sends it.
     */
    @PUT("secret/relations/post-{id}")
    fun putApproveSecret(
        @Path("id") id: String,
        @Body request: ApproveSecretRequest = ApproveSecretRequest(true)
    ): Observable<BaseResponse<PraiseOrReportSecretResponse>>

    /**
     * Shares the comment-{id} template with MainService's putReportComment and
     * putIgnoreReportComment; the Long id is written as its decimal digits, so 15 gives
     * secret/relations/comment-15.
     */
    @PUT("secret/relations/comment-{id}")
    fun putPraiseComment(
        @Path("id") commentId: Long,
        @Body request: PraiseCommentRequest
    ): Observable<BaseResponse<Any>>
}
