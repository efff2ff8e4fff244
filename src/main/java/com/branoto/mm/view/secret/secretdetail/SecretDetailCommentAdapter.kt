/*
 * Binds one comment record to one row of the secret detail comment list; the base adapter calls
 * convert for each visible row, and convert sets every view in that row from the record and its
 * user. Child views registered with addOnClickListener report taps through the adapter's child
 * click listener, while links inside the text are built as spans by deployContent, which sends
 * taps to toOtherUserAty or to mControlSecretAty. Shared state is the winners list of floor
 * serials, read by hasWin on every bind, so rows bound before it is filled show no winner marker
 * until they are bound again.
 */
package com.branoto.mm.view.secret.secretdetail

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.component.PlayVoiceView
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.DisplayUserUtil
import com.branoto.mm.helper.utils.SecretContentFilter
import com.branoto.mm.remote.api.response.comment.CommentsResponse
import com.branoto.mm.remote.api.response.comment.Reply
import com.branoto.mm.tv.utils.DisplayHelper
import com.branoto.mm.view.secret.other_user.OtherUserActivity
import com.jaychang.st.SimpleText

import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.qualifier.named

class SecretDetailCommentAdapter constructor(val mControlSecretAty: ControlSecretAty) :
        BaseQuickAdapter<CommentsResponse, BaseViewHolder>(R.layout.item_secret_detail_comment), KoinComponent {

    /**
     * Floor serials that count as winning; only read here, through hasWin, so whoever owns the
     * adapter fills it.
     */
    val winners = arrayListOf<Int>()

    //表情存储
    val emojiPreferences by inject<SharedPreferences>(named("jx3Emoji"))

    override fun convert(helper: BaseViewHolder?, item: CommentsResponse?) {
        // Both arguments are nullable in the base adapter's signature; a null skips the whole
        // bind.
        if (item == null || helper == null) return
        //赞
        helper.addOnClickListener(R.id.praiseComment)
        //赞按钮样式
        if (item.isPraised) {
            helper.setImageResource(R.id.praiseComment,R.mipmap.big_toe_light)
        }else {
            helper.setImageResource(R.id.praiseComment,R.mipmap.big_toe_dark)
        }
        //赞数量
        if (item.numPraise > 0) {
            helper.setGone(R.id.praisedNum,true)
            // Counts above 99 are capped for display, e.g. 150 shows "99+" and 5 shows "5"; zero
            // hides the view in the else branch.
            helper.setText(R.id.praisedNum,if (item.numPraise > 99) "99+" else "${item.numPraise}")
        }else {
            helper.setGone(R.id.praisedNum,false)
        }
        //用户信息显示
        val user = item.user
        //vip
        when(user.vipType) {
            0 -> {
                helper.setGone(R.id.vipIsGold,false)
            }
            1 -> {
                helper.setGone(R.id.vipIsGold,true)
                helper.setImageResource(R.id.vipIsGold,R.mipmap.vip_silver)
            }
            2 -> {
                helper.setGone(R.id.vipIsGold,true)
                helper.setImageResource(R.id.vipIsGold,R.mipmap.vip_gold)
            }
        }
        //显示比翼
        if (user.couple) {
            helper.setGone(R.id.isCouple,true)
        }else {
            helper.setGone(R.id.isCouple,false)
        }
        if (item.isPrivate) {
            helper.setGone(R.id.quietPrompt,true)
        }else {
            helper.setGone(R.id.quietPrompt,false)
        }
        //显示用户等级
        if (user.id != 0) {
            helper.addOnClickListener(R.id.commentIcon)
            val userLabel = helper.getView<TextView>(R.id.commentLevel)
            userLabel.text = "Lv${user.scoreLevel}"
            userLabel.visibility = View.VISIBLE
            // The label text is set first, then DisplayUserUtil styles it from id, star count and
            // level.
            DisplayUserUtil.helperUserLevel(user.id, user.starNum, user.scoreLevel, userLabel)
        }else {
            helper.setGone(R.id.commentLevel,false)
        }
        //显示标签
        val postLabels =
                item.labels
        val labels = helper.getView<TextView>(R.id.lzPrompt)
        // Only the first label of the list is shown; a null or empty list hides the view.
        if (postLabels != null && postLabels.isNotEmpty()) {
            labels.visibility = View.VISIBLE
            val label = postLabels[0]
            labels.text = label.label
            DisplayHelper.disPlayLabelClass(labels, label.classType)
        }else {
                labels.visibility = View.GONE
            }
        //显示操作列表
        if (item.isTome || item.isMine) {
            helper.setGone(R.id.operateCommentIv,true)
            helper.addOnClickListener(R.id.operateCommentIv)
        }else{
            helper.setGone(R.id.operateCommentIv,false)
        }
        //评论图片
        val secretCommentIv = helper.getView<ImageView>(R.id.commentPic)
        // Reset to hidden on every bind so a recycled row does not keep an earlier comment's
        // picture; it is shown again below only when images has an entry.
        secretCommentIv.visibility = View.GONE
        //加载头像
        ImageLoader.loadCircle(mContext, ImageConfigImpl.Builder {
            url { user.avatar }
            imageView { helper.getView<ImageView>(R.id.commentIcon) }
        }.build())
        if (item.images != null && item.images.isNotEmpty()) {
            helper.addOnClickListener(R.id.commentPic)
            secretCommentIv.visibility = View.VISIBLE
            ImageLoader.load(mContext, ImageConfigImpl.Builder {
                // Only the first image is loaded, even if more are present.
                url { item.images.get(0) }
                imageView { secretCommentIv }
            }.build())
        }
        val commentName = helper.getView<TextView>(R.id.commentName)
        //显示名字
        DisplayUserUtil.helpUsername(commentName,user.color)
        commentName.text = user.name
        //显示楼层
        helper.setText(R.id.floorTv,if (item.serial == 0) "沙发" else if (item.serial == 1) "板凳" else "#${item.serial}")
        //显示时间
        helper.setText(R.id.commentTime, item.time)
        //显示服务器
        helper.setText(R.id.serverText, item.server)
        //显示内容
        val content = helper.getView<TextView>(R.id.commentContent)
        //回复内容
        val reply: Reply? = item.reply
        if (hasWin(item.serial)) {
            helper.setText(R.id.functionPrompt, "幸运中奖楼层")
            helper.setGone(R.id.functionPrompt,true)
        }else {
            helper.setGone(R.id.functionPrompt,false)
        }
        //录音
        val recordVoice = helper.getView<PlayVoiceView>(R.id.commentRecord)
        helper.addOnClickListener(R.id.commentRecord)
        // The first voice token found in the content wins over the separate voice field.
        val commentVoiceList = SecretContentFilter.filterQMKG(item.content)
        var voiceTv = ""
        var voiceUrl = ""
        if (commentVoiceList.isNotEmpty()) {
            val s = commentVoiceList[0]
            // The token is split at its first '|': the text part gets "~}" appended and the url
            // part loses the leading "|" and trailing "~}", e.g. "A|B~}" gives "A~}" and "B".
            voiceTv = s.substring(0,s.indexOf('|')) + "~}"
            voiceUrl = s.substring(s.indexOf('|')).removePrefix("|").removeSuffix("~}")
        }
        // voiceTv always ends in "~}" once a token was found, so this branch runs whenever
        // commentVoiceList is not empty.
        if (voiceTv.isNotEmpty()) {
            recordVoice.visibility = View.VISIBLE
            recordVoice.mVoiceUrl = voiceUrl
            recordVoice.checkPlayStatus()
        }else{
            // Without an inline token, the item's own voice url is used; the url is cleared when
            // hidden so the recycled view holds no old audio.
            if (item.voice.isNullOrEmpty()) {
                recordVoice.visibility = View.GONE
                recordVoice.mVoiceUrl = null
            }else {
                recordVoice.visibility = View.VISIBLE
                recordVoice.mVoiceUrl = item.voice
                recordVoice.checkPlayStatus()
            }
        }
        // With a reply, the quoted reply is appended after the content and grey, and only @user
        // links are built; @digit links are built only in the branch without a reply.
        if (reply != null) {
            //如果回复不为空则需要将内容和回复设置
            val holdContent = "// #${reply.serial} ${reply.name}：${if (reply.isPrivate) "【悄悄话】" else ""}${reply.content}"
            val text = SimpleText.from("${item.content} $holdContent")
                    .first(holdContent)
                    .textColor(R.color.grey_8d)
            //@其他用户
            val filterAtUserList = SecretContentFilter.filterOtherUsername(item.content)
            deployContent(filterAtUserList, text, content) { otherUser ->
                toOtherUserAty(otherUser)
            }
            //识别表情
            val filterList = SecretContentFilter.filterEmojiText(item.content)
            SecretContentFilter.deployEmoji(filterList,text,content,emojiPreferences,mContext)
            // The text is assigned after all spans and emoji are applied, so every decoration
            // shows in one pass.
            content.text = text
        }else {
            val text = SimpleText.from(item.content)
            //@其他用户
            val filterAtUserList = SecretContentFilter.filterOtherUsername(item.content)
            deployContent(filterAtUserList, text, content) { otherUser ->
                toOtherUserAty(otherUser)
            }
            //@其他密码
            val filterAtSecretList = SecretContentFilter.filterAtDigit(item.content)
            deployContent(filterAtSecretList, text, content) { digit ->
                mControlSecretAty.toShowSimpleSecret(digit.removePrefix("@"))
            }
            //识别表情
            val filterList = SecretContentFilter.filterEmojiText(item.content)
            SecretContentFilter.deployEmoji(filterList,text,content,emojiPreferences,mContext)
            content.text = text
        }
        //付费套餐内容染色
        if (item.isPay) {
            content.setTextColor(ContextCompat.getColor(mContext,R.color.yellow_f1a64b_text_prompt))
        }else {
            content.setTextColor(ContextCompat.getColor(mContext,R.color.title_black_33))
        }
        //积分显示
        val obtainPoints = helper.getView<TextView>(R.id.obtainPoint)
        val pointIcon = helper.getView<ImageView>(R.id.obtainPointIcon)
        // Reward points show with their icon only when positive, e.g. 20 shows "不错，+20积分".
        if (item.numReward > 0) {
            pointIcon.visibility = View.VISIBLE
            obtainPoints.visibility = View.VISIBLE
            obtainPoints.text = "不错，+${item.numReward}积分"
        }else {
            obtainPoints.visibility = View.GONE
            pointIcon.visibility = View.GONE
        }
    }
    /**
     * 检查中奖楼层
     * @param serial Int
     * @return Boolean
     */
    private fun hasWin(serial: Int): Boolean {
        // Linear search over winners, run once per bound row.
        return winners.contains(serial)
    }

    /**
     * 处理内容
     * @param decorates ArrayList<String>
     * @param simpleText SimpleText
     * @param tv TextView
     * @param clicked Function1<String, Unit>
     */
    private fun deployContent(decorates: ArrayList<String>,simpleText: SimpleText, tv: TextView, clicked: (String) -> Unit) {
        // Each matched string is coloured and made clickable at every occurrence via all(); the
        // click passes back the matched text itself, which callers then strip of "@".
        decorates.forEach { str->
            simpleText.all(str)
                    .textColor(R.color.blue_5288C5)
                    .onClick(tv) { s, _, _ ->
                        clicked(s.toString())
                    }
        }
    }

    /**
     * 转到其他用户空间
     * @param userName String
     */
    private fun toOtherUserAty(userName: String) {
        val context = mContext
        val other = Intent(mContext,OtherUserActivity::class.java)
        // Every "@" in the name is removed, not only a leading one, e.g. "@abc" gives "abc".
        other.putExtra("userName",userName.replace("@",""))
        context.startActivity(other)
    }

    private fun toShowSimpleSecret(userName: String) {
    }
}
