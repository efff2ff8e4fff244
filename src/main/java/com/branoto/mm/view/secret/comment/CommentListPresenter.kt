/*
 * Lists the callbacks the comment list view model uses to hand back loaded pages, end-of-list
 * signals and delete or ignore results.
 */
package com.branoto.mm.view.secret.comment

import com.branoto.mm.remote.api.response.comment.Comment
import com.branoto.mm.view.base.BaseAtyPresenter

/**
 * @Description 评论列表的P接口
 */

interface CommentListPresenter : BaseAtyPresenter {

    fun deleteSuccess()

    fun injectComments(commentList: MutableList<Comment>)

    fun loadMoreCompleted()

    fun loadComments(commentList: MutableList<Comment>)

    fun loadEnd()

    fun ignoreSuccess()
}
