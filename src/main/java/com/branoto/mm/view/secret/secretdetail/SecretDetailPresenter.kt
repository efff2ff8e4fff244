/*
 * Declares what a secret detail screen exposes: receiving the loaded secret and its comments,
 * appending new comments, praising, deleting, ignoring and reporting, blocking a user, and flags
 * about the viewer's rights. It also offers scroll targets such as the bottom or the first
 * comment. It holds no state itself, and implementers supply the operated comment and its id.
 */
package com.branoto.mm.view.secret.secretdetail

import com.branoto.mm.remote.api.response.comment.CommentExtra
import com.branoto.mm.remote.api.response.comment.CommentsResponse
import com.branoto.mm.remote.api.response.secret.SecretDetailResponse
import com.branoto.mm.view.base.BaseAtyPresenter

interface SecretDetailPresenter
    : BaseAtyPresenter
{

    fun deleteCommentSuccess()

    val operateComment: CommentsResponse?

    val commentId: String

    fun injectSecretDetail(detail: SecretDetailResponse)

    // extra may be null, so implementers must accept comments that arrive without extra data.
    fun injectComments(comments: List<CommentsResponse>, extra: CommentExtra?)

    fun refreshPayedUser(secretDetailResponse: SecretDetailResponse)

    /**
     * 显示简单样式
     */
    fun injectSimple(name: String, content: String, secretId: Int)

    /**
     * 增加评论到前端，也就是评论成功后的处理
     */
    fun addComments(result: List<CommentsResponse>)

    fun changeCommentPromptForPayed()

    val isTome: Boolean

    fun hasExtendSecret()

    /**
     * 设置私房为用户加密
     */
    fun hasProtectSecret()

    // errmsg may be null, so implementers need their own fallback text.
    fun promptCannotOperate(errmsg: String?)

    val isMine: Boolean

    fun loadEnd()

    /**
     * 点赞/取消点赞
     */
    fun praiseComment(position: Int, isPraise: Boolean)

    fun toCommentBottom()

    val isFamous: Boolean

    fun canAdmin(): Boolean

    val isDeletable: Boolean

    /**
     * 显示第一条消息，用于进入评论等点击按钮的详情
     */
    fun showFirstComment()

    fun ignoreSuccess()

    fun recyclerViewRemove(secretId: String)

    fun hasReportSecret()

    fun hasReportComment()

    fun toBlock(userId: String, userName: String)

}
