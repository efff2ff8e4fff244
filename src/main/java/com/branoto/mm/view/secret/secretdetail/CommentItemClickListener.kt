/*
 * Handles clicks on child views in each comment row of the secret detail screen, choosing the
 * action by the clicked view's id. It reads the comment from the activity's comment adapter at the
 * clicked position and acts through the activity: opening a user page, a picture preview, the
 * report dialog, or sending a praise toggle to the model.
 */
package com.branoto.mm.view.secret.secretdetail

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.remote.api.request.secret.PraiseCommentRequest
import com.branoto.mm.remote.api.response.comment.CommentsResponse
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.secret.other_user.OtherUserActivity
import com.branoto.mm.view.secret.preview.picture.PreviewPictureActivity

import java.io.Serializable

internal class CommentItemClickListener(
    private val activity: SecretDetailActivity
) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
        view: View,
        i: Int
    ) {
        // If the adapter has no item at i, the click is dropped with no action.
        val data = activity.mCommentAdapter.getItem(i) as CommentsResponse? ?: return
        when (view.id) {
            R.id.commentIcon -> {
                val commentUser = data.user
                // Ids of 0 and the viewer's own id open nothing; any other id goes as a String
                // extra under "userId".
                if (commentUser.id !=0 && commentUser.id != activity.mUserProfile.id) {
                    activity.startActivity(
                        OtherUserActivity::class.java,
                        IntentEntry("userId", commentUser.id.toString())
                    )
                }
            }
            // 预览评论图片
            R.id.commentPic -> {
                activity.mCommentToPreviewImages.clear()
                // Only the first image is previewed, so index 0 points at it; images must be
                // non-null with at least one entry.
                activity.mCommentToPreviewImages.add(data.images?.get(0)!!)
                activity.startActivity(PreviewPictureActivity::class.java) {
                    it.putExtra("index", 0)
                    it.putExtra("images", activity.mCommentToPreviewImages as Serializable)
                }
            }
            R.id.operateCommentIv -> {
                activity.mTargetCommentPosition = i
                activity.mReportCommentDialog.setData(activity.model.getReportCommentReasons())
                activity.mReportCommentDialog.show(
                    activity.supportFragmentManager,
                    activity.mReportCommentDialog.getDialogTag()
                )
            }
            R.id.praiseComment -> {
                // The request carries the opposite of the current state, e.g. isPraised false
                // sends true, along with position i.
                activity.model.putPraiseComment(data.id.toLong(), PraiseCommentRequest(!data.isPraised), i)
            }
            else -> {
            }
        }
    }

}
