/*
 * Click handler for a paid user's entry: it converts the user's commentId to Int and asks the
 * detail activity to scroll there, passing true.
 */
package com.branoto.mm.view.secret.secretdetail

import android.view.View

import com.branoto.mm.remote.api.response.secret.PayedUser

internal class PayedUserClickListener(
    private val payedUser: PayedUser,
    private val activity: SecretDetailActivity,
    private val payedUsers: ArrayList<*>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 点击付费用户，跳转到其评论
        activity.scrollToCommentById(payedUser.commentId.toInt(), true)
    }
}
