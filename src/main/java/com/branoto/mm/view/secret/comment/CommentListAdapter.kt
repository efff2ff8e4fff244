/*
 * Binds each Comment to an item_comment_list row, filling in the private prompt, the first image,
 * the author's avatar, name and level, the server and time, the comment body, an optional grayed
 * reply quote, the quoted post and paid-comment styling. Each visibility, color, size or drawable
 * that one branch sets is reset in the other branch, so a recycled row does not keep the previous
 * comment's look. Taps on the more button go to the adapter's child-click listener.
 */
package com.branoto.mm.view.secret.comment

import android.content.SharedPreferences
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.SecretContentFilter
import com.branoto.mm.helper.utils.SpanUtil
import com.branoto.mm.remote.api.response.comment.Comment
import com.branoto.mm.remote.api.response.comment.Reply
import com.branoto.mm.remote.api.response.secret.User
import com.jaychang.st.SimpleText

import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.qualifier.StringQualifier

/**
 * @Description 评论列表适配器
 */

class CommentListAdapter : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_comment_list), KoinComponent {

    /**
     * Emoji lookup preferences, resolved lazily from Koin under the "jx3Emoji" qualifier and
     * passed to every emoji render below.
     */
    val emojiPreferences: SharedPreferences by inject(StringQualifier("jx3Emoji"))

    override fun convert(helper: BaseViewHolder?, item: Comment?) {
        // When either the holder or the item is null, the row is left as it was.
        if (item != null && helper != null) {

            // setGone here takes a "visible" flag, so the prompt shows only for private comments
            // and is hidden otherwise.
            if (item.isPrivate) {
                helper.setGone(R.id.quietPrompt, true)
            } else {
                helper.setGone(R.id.quietPrompt, false)
            }
            val commentPic = helper.getView<ImageView>(R.id.commentPic)
            // Only the first image is loaded, and a null or empty list hides the picture view.
            if (!item.images.isNullOrEmpty()) {
                ImageLoader.load(mContext, ImageConfigImpl.Builder {
                    imageView { commentPic }
                    url { item.images[0] }
                }.build())
                commentPic.visibility = View.VISIBLE
            } else {
                commentPic.visibility = View.GONE
            }
            val user: User = item.user
            ImageLoader.load(mContext, ImageConfigImpl.Builder {
                imageView { helper.getView(R.id.userIcon) }
                url { user.avatar }
            }.build())
            helper.setText(R.id.nameTv, user.name)
            // A user id of 0 gets an empty rank text instead of a "Lv" level.
            if (user.id != 0) {
                helper.setText(R.id.rankTv, "Lv" + user.scoreLevel)
            } else {
                helper.setText(R.id.rankTv, "")
            }
            helper.setText(R.id.server, "来自${item.server}")
            helper.setText(R.id.date, "${item.time}")
            val commentContent = helper.getView<TextView>(R.id.commentContent)
            if (item.reply != null) {
                // 组合回复和评论内容到一个完整字符串
                val reply: Reply = item.reply
                // The reply quote is appended after the comment and only that substring is tinted
                // gray; for content "hi" and reply serial 3 by "A" saying "ok", the text is "hi //
                // #3 A：ok" with "// #3 A：ok" in gray.
                val replyContent = "// #${reply.serial} ${reply.name}：${reply.content}"
                val commentContentsummary = "${item.content} $replyContent"
                val spanFormat = SpanUtil.format(commentContentsummary, replyContent, Color.parseColor("#8d8d8d"))
                val emojiContent = SimpleText.from(spanFormat)
                // Emoji detection gets only the comment's own content, while the resulting spans
                // are applied to the combined SimpleText.
                SecretContentFilter.deployEmoji(SecretContentFilter.filterEmojiText(item.content), emojiContent, commentContent, emojiPreferences, mContext)
                commentContent.setText(emojiContent)
            } else {
                val emojiContent = SimpleText.from(item.content)
                SecretContentFilter.deployEmoji(SecretContentFilter.filterEmojiText(item.content), emojiContent, commentContent, emojiPreferences, mContext)
                commentContent.setText(emojiContent)
            }
            // The post quote is written only when a post is attached, and its body is tinted gray
            // after the author name.
            if (item.post != null) {
                val secretContent = helper.getView<TextView>(R.id.secretContent)
                val post = item.post
                val secretAuthor = post.name
                var spanItemSecretContent = "$secretAuthor：${post.content}"
                val spannableSecretContent = SpanUtil.format(spanItemSecretContent, post.content, Color.parseColor("#8d8d8d"))
                secretContent.text = spannableSecretContent
            }
            // Paid comments get the accent color, 11sp text and a leading reward icon, while the
            // other branch restores the default color, 13sp and no compound drawables.
            if (item.isPay) {
                commentContent.setTextColor(ContextCompat.getColor(mContext, R.color.yellow_f1a64b_text_prompt))
                commentContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11F)
                val drawable = mContext.resources.getDrawable(R.mipmap.icon_reward, mContext.theme)
                commentContent.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            } else {
                commentContent.setTextColor(ContextCompat.getColor(mContext, R.color.title_black_33))
                commentContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
                commentContent.setCompoundDrawables(null, null, null, null)
            }
            helper.addOnClickListener(R.id.moreBtn)
        }
    }

    /**
     * Row ids are the comment ids, so an id stays tied to its comment rather than to its position.
     */
    override fun getItemId(position: Int): Long {
        return (data[position] as Comment).id
    }
}
