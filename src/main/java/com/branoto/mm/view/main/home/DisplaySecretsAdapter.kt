/*
 * Fills each row of the item_display_secrets list from one SecretResponse, covering the author
 * line, counters, coloured body text, an optional link card, up to three pictures and a list of
 * highlighted comments. convert runs on every bind and row holders are reused, so each optional
 * part is set to shown or hidden on every call rather than only when present. The four public
 * flags are shared by all rows. Most taps are registered with addOnClickListener and reach the
 * adapter's child-click handler. Highlighted-comment taps go straight to
 * mOnGodCommentClickListener with a SecretParamWrap of the secret's counters.
 */
package com.branoto.mm.view.main.home

import android.animation.ObjectAnimator
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.CornersImageConfig
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.ColorUtil
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.helper.utils.DisplayUserUtil
import com.branoto.mm.helper.utils.SecretContentFilter
import com.branoto.mm.remote.api.response.secret.SecretResponse
import com.branoto.mm.view.secret.secret_list.SecretParamWrap
import com.jaychang.st.SimpleText
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.qualifier.StringQualifier
import java.util.ArrayList
import java.util.HashMap
import android.content.SharedPreferences

class DisplaySecretsAdapter :BaseQuickAdapter<SecretResponse, BaseViewHolder>(
    R.layout.item_display_secrets ,
    ArrayList()),KoinComponent{

    /**
     * Either of these two flags shows the licence group in every row and wires its licence, move
     * and delete buttons; with both false the group is hidden.
     */
    var isWaitingForLicence = false
    var isWaitingForVerify = false
    var toReported = false
    var hasDeleted = false
    /**
     * Nullable receiver for highlighted-comment taps; while it is null, those taps do nothing.
     */
    var mOnGodCommentClickListener:ControlSecretFragment? = null
    /**
     * Resolved lazily through Koin by the "jx3Emoji" qualifier and passed to deployEmoji on each
     * bind.
     */
    val emojiPreferences by inject<SharedPreferences>(StringQualifier("jx3Emoji"))
    override fun convert(helper: BaseViewHolder?, item: SecretResponse?) {
        if (helper == null) return
        // Threshold for the comment and praise counters: a count above zero shows the number,
        // otherwise the label text. For example, numComment 0 shows "评" and 5 shows "5".
        var num = 0

        val picFirst = helper.getView<ImageView>(R.id.picFirst)
        val picSecond = helper.getView<ImageView>(R.id.picSecond)
        val picThird = helper.getView<ImageView>(R.id.picThird)

        // Hidden before the null check so a reused row never keeps pictures from its previous
        // item; the images block below shows them again by count.
        picFirst.visibility = View.GONE
        picSecond.visibility = View.GONE
        picThird.visibility = View.GONE

        if (item == null) return

        // The three button clicks are only registered while a waiting flag is set; otherwise the
        // buttons sit inside the hidden group.
        if (isWaitingForLicence || isWaitingForVerify) {
            helper.setGone(R.id.licenceGroup,true)
            helper.addOnClickListener(R.id.licenceBtn,R.id.moveBtn,R.id.delBtn)
        } else
            helper.setGone(R.id.licenceGroup,false)

        if (toReported) {
            helper.setGone(R.id.reportedNum,true)
            helper.setText(R.id.reportedNum,"当前举报${item.numReport}次") }
        else
            helper.setGone(R.id.reportedNum,false)
        // The reward line appears only for a positive reward; zero or a negative value hides it.
        if (item.numReward > 0) { //赏
            helper.setGone(R.id.rewardNum,true)
            helper.setText(R.id.rewardNum,"悬赏：${item.numReward}") }
        else
            helper.setGone(R.id.rewardNum,false)

        val userItem = item.user
        val userName = helper.getView<TextView>(R.id.userNameTv)
        userName.text = userItem.name
        DisplayUserUtil.helpUsername(userName,userItem.color)
        DisplayUserUtil.helperUserLevel(userItem.id,userItem.starNum,userItem.scoreLevel,helper.getView(R.id.levelTv))
        DisplayUserUtil.helpUserVip(userItem.vipType,helper.getView(R.id.vipIv))
        // Both badges start hidden and are shown if any label equals "护" or "推广". Repeated labels
        // just show the same badge again.
        helper.setGone(R.id.watchingIv,false)
        helper.setGone(R.id.promoteIv,false)
        if(item.labels != null)
            for (lib in item.labels!!) {
                if(lib.label=="护") {
                    helper.setGone(R.id.watchingIv, true)
                }
                if(lib.label=="推广") {
                    helper.setGone(R.id.promoteIv, true)
                }
            }

        ImageLoader.loadCorners(
            mContext, CornersImageConfig.Builder {
                url { userItem.avatar }
                imageView { helper.getView<ImageView>(R.id.userIcon) }
                radius { DensityUtil.dp2pxInt(mContext,3f) }
            }.build())

        helper.setText(R.id.commentTv,if(item.numComment>num) item.numComment.toString() else "评")
        helper.setText(R.id.praisedNum,if(item.numPraise>num) item.numPraise.toString() else "赞")
        helper.setText(R.id.clickNumTv,item.numClick.toString())
        helper.setText(R.id.time,item.time)
        helper.setText(R.id.server,item.server)
        // Resets to the dark icons because holders are reused; the end of convert switches them to
        // light icons, and it has no else branch.
        helper.setImageResource(R.id.comment,R.mipmap.comment_dark)
        helper.setImageResource(R.id.praised,R.mipmap.praise_dark)

        helper.addOnClickListener(R.id.outerLayout, R.id.btnOperate)

        // One SimpleText collects every pass: topics, @-digit matches and other usernames get
        // recoloured, then emoji are applied. It is set on the content view only after all passes
        // are done.
        val simpleText = SimpleText.from(item.content)
        var filterTopic: ArrayList<String>
        SecretContentFilter.apply {

            filterTopic = filterTopic(item.content)
            deployContent(filterTopic,simpleText)

            filterTopic = filterAtDigit((item.content))
            deployContent(filterTopic,simpleText)

            filterTopic = filterOtherUsername(item.content)
            deployContent(filterTopic,simpleText)

            val hashMapEmoji = filterEmojiText(item.content)
            deployEmoji(hashMapEmoji,simpleText,
                helper.getView<View>(R.id.content) as TextView,emojiPreferences,mContext)
        }

        helper.setText(R.id.content,simpleText)

        // Shows the link card with a 4dp-cornered picture and the title, and makes its background
        // clickable; with no link the whole group is hidden.
        if(item.extraLink!=null) {
            helper.setGone(R.id.extraLinkGroup,true)
            ImageLoader.loadCorners(
                mContext, CornersImageConfig.Builder {
                    radius { DensityUtil.dp2pxInt(mContext,4) }
                    imageView { helper.getView<ImageView>(R.id.extraPic) }
                    url { item.extraLink.pic }
                }.build())
            helper.setText(R.id.extraTitle, item.extraLink.title)
            helper.addOnClickListener(R.id.extraLinkBg)
        }
        else {
            helper.setGone(R.id.extraLinkGroup, false)
        }
        // Pictures fill the slots in list order, so a list of two shows the first and second
        // slots. Entries beyond the third are not shown.
        if(!item.images.isNullOrEmpty()) {
            picFirst.visibility = View.VISIBLE
            ImageLoader.load(
                mContext, ImageConfigImpl.Builder {
                    imageView { picFirst }
                    url { item.images[0] }
                }.build())
            helper.addOnClickListener(R.id.picFirst)

            if (item.images.size > 1){
                picSecond.visibility = View.VISIBLE
                ImageLoader.load(
                    mContext, ImageConfigImpl.Builder {
                        imageView { picSecond }
                        url { item.images[1] }
                    }.build())
                helper.addOnClickListener(R.id.picSecond)
            }
            if (item.images.size > 2){
                picThird.visibility = View.VISIBLE
                ImageLoader.load(
                    mContext, ImageConfigImpl.Builder {
                        imageView { picThird }
                        url { item.images[2] }
                    }.build())
                helper.addOnClickListener(R.id.picThird)
            }
        }
        val godCommentLayout = helper.getView<LinearLayout>(R.id.godCommentLayout)
        // Both branches clear the layout first; without that a reused row would add this item's
        // comments after the previous item's.
        if (item.godComments == null){
            godCommentLayout.removeAllViews()
            godCommentLayout.visibility = View.GONE
            helper.setGone(R.id.godCommentIcon,false)
        } else {
            godCommentLayout.removeAllViews()
            godCommentLayout.visibility = View.VISIBLE
            helper.setGone(R.id.godCommentIcon,true)
            val last = item.godComments

            // Each highlighted comment becomes one TextView built in code and appended to
            // godCommentLayout.
            for ((cnt, godComment) in last.withIndex()){
                val newGodTv = TextView(mContext)
                val name = godComment.name + "：" + godComment.content
                val ss = SpannableString(name)

                // The name colour is #333333 when the comment has no colour; otherwise
                // ColorUtil.parseColor is called with the comment's colour and "#333333".
                val userColor = if(godComment.color== null) ForegroundColorSpan(
                    Color.parseColor(
                        "#333333"
                    )
                ) else
                    ForegroundColorSpan(
                        ColorUtil.parseColor(
                            godComment.color,
                            "#333333"
                        )
                    )
                // The span covers only the name, not the separator or the content. For example, a
                // name "Ann" with content "hi" gives "Ann：hi" with characters 0 to 3 coloured.
                ss.setSpan(userColor, 0, godComment.name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                newGodTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
                newGodTv.ellipsize = TextUtils.TruncateAt.END
                newGodTv.maxLines =1
                newGodTv.setSingleLine()
                // Each row is 24dp high with a 12dp start margin, and long text is cut to one line
                // with an ellipsis at the end.
                val height = DensityUtil.dp2pxInt(mContext,24)
                val lp = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    height)
                newGodTv.gravity = Gravity.CENTER_VERTICAL
                lp.marginStart = DensityUtil.dp2pxInt(mContext,12)
                newGodTv.layoutParams = lp
                newGodTv.text = ss

                newGodTv.setOnClickListener {
                    // Built at tap time, so the counters come from this bound item and the
                    // position is read from the holder when the tap happens, not when the row was
                    // bound.
                    val godCommentPositionWrap = SecretParamWrap(
                        item.numPraise,
                        item.isPraised,
                        item.numComment,
                        item.isCommented,
                        item.numClick,
                        item.numPoint,
                        item.numReward,
                        helper.adapterPosition
                        )
                    mOnGodCommentClickListener?.onGodCommentClickListener(item.id.toString(),
                        godComment.id.toString(),
                        godCommentPositionWrap
                    )
                }
                godCommentLayout.addView(newGodTv)
            }
        }

        val pointIv = helper.getView<ImageView>(R.id.pointIv)
        val pointTv = helper.getView<TextView>(R.id.pointTv)
        // A point count of zero hides both the icon and the number; any other value shows both.
        if (item.numPoint == 0) {
            pointIv.visibility = View.GONE
            pointTv.visibility = View.GONE
        } else {
            pointIv.visibility = View.VISIBLE
            pointTv.visibility = View.VISIBLE
            pointTv.text = item.numPoint.toString()
        }

        val voiceIv = helper.getView<ImageView>(R.id.voiceIv)
        // These icons only mark that voice or video is present; no click listener is registered
        // for them here.
        if (item.voice.isNullOrEmpty())
            voiceIv.visibility = View.GONE
        else
            voiceIv.visibility = View.VISIBLE

        val videoIv = helper.getView<ImageView>(R.id.videoIv)
        if (item.video.isNullOrEmpty())
            videoIv.visibility = View.GONE
        else
            videoIv.visibility = View.VISIBLE

        // Only the light state is set here; the dark default was already applied earlier in
        // convert.
        if (item.isCommented)
            helper.setImageResource(R.id.comment,R.mipmap.comment_light)
        if (item.isPraised) {
            helper.setImageResource(R.id.praised,R.mipmap.praise_light)
        }
    }

    /**
     * Colours every occurrence of each string in the list with blue_5288C5; an empty list leaves
     * the text unchanged.
     */
    private fun deployContent(decorates: ArrayList<String>, simpleText: SimpleText){
        for (s in decorates) {
            simpleText.all(s).textColor(R.color.blue_5288C5)
        }
    }
    var hashMap:HashMap<TextView,ObjectAnimator> = HashMap()
}
