/*
 * Callbacks the comment-input view model drives: uploaded picture and voice names, emoji lists,
 * and the reset, refresh and loading steps run after posting.
 */
package com.branoto.mm.view.secret.secretdetail.inputcomment

import com.branoto.mm.remote.api.response.comment.Jx3Emoji
import com.branoto.mm.view.base.BaseFragPresenter

interface InputCommentPresenter : BaseFragPresenter {

    /**
     * 刷新用户信息
     */
    fun refreshUserProfile()

    /**
     * 注入图片
     */
    fun injectPicName(name: String)

    /**
     * 检测语音
     */
    fun checkVoice()

    /**
     * 注入语音
     */
    fun injectVoice(name: String)

    /**
     * 清空评论输入框
     */
    fun clearCommentEt()

    fun clearPicAndVoice()

    fun hideInputView()

    fun refreshCommentList()

    fun closeLoading()

    fun injectJx3Emoji(t: List<Jx3Emoji>)

}
