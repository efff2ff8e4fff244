/*
 * Shows one secret post with its author, content, media, reward state and comment list, and lets
 * the user praise, favorite, reward, share, report and reply. loadData reads the intent and asks
 * SecretDetailViewModel for the detail. The view model answers through injectSecretDetail, which
 * stores the response in mSecretDetailResponse, fills the header, attaches media, vote, lottery
 * and manager fragments, and then requests comments. Comments return through injectComments,
 * addComments and loadEnd. Comment actions act on the row at mTargetCommentPosition, which is set
 * when a row is tapped, and beforeFinish copies the current counts into mItemWrap and returns them
 * as result 2001.
 */
package com.branoto.mm.view.secret.secretdetail

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd
import cn.tseeey.justtext.JustTextView

import com.google.android.material.appbar.AppBarLayout
import com.branoto.mm.R
import com.branoto.mm.helper.component.HorizontalCenterIconView
import com.branoto.mm.helper.component.MyTitleBar
import com.branoto.mm.helper.dialog.InputConfirmDialog
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.dialog.OperateSecretDialog
import com.branoto.mm.helper.dialog.OperateSecretDialogAdapter
import com.branoto.mm.helper.dialog.SecretSimpleDialog
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.dialog.report.ReportDialog
import com.branoto.mm.helper.dialog.single.SingleListDialog
import com.branoto.mm.helper.dialog.wechat.ShareDialog
import com.branoto.mm.helper.image.CornersImageConfig
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.DisplayUserUtil
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.SecretContentFilter
import com.branoto.mm.helper.utils.VibratorManager
import com.branoto.mm.helper.utils.decoration.DecorationBottomLine
import com.branoto.mm.helper.utils.media.PlayerUtil
import com.branoto.mm.helper.utils.replaceFragment
import com.branoto.mm.remote.api.request.secret.FavoriteSecretRequest
import com.branoto.mm.remote.api.request.secret.PointSecretRequest
import com.branoto.mm.remote.api.request.secret.PraiseSecretRequest
import com.branoto.mm.remote.api.response.comment.CommentExtra
import com.branoto.mm.remote.api.response.comment.CommentsResponse
import com.branoto.mm.remote.api.response.secret.SecretDetailResponse
import com.branoto.mm.remote.api.response.share.ShareInfo
import com.branoto.mm.remote.api.response.user.Perms
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.room.plate_topic.plate_detail.PlateDetailActivity
import com.branoto.mm.view.room.plate_topic.topic_detail.TopicDetailActivity
import com.branoto.mm.view.secret.block.BlockActivity
import com.branoto.mm.view.secret.other_user.OtherUserActivity
import com.branoto.mm.view.secret.secret_list.SecretParamWrap
import com.branoto.mm.view.secret.secretdetail.extra_link.ExtraLinkFragment
import com.branoto.mm.view.secret.secretdetail.inputcomment.InputCommentFragment
import com.branoto.mm.view.secret.secretdetail.lottery.LotteryFragment
import com.branoto.mm.view.secret.secretdetail.manager.ManagerOperateFragment
import com.branoto.mm.view.secret.secretdetail.operate.OperateStatusPresenter
import com.branoto.mm.view.secret.secretdetail.operate.OperateStatusViewModel
import com.branoto.mm.view.secret.secretdetail.record.RecordFragment
import com.branoto.mm.view.secret.secretdetail.video.VideoFragment
import com.branoto.mm.view.secret.secretdetail.vote.VoteDisplayFragment
import com.jaychang.st.OnTextClickListener
import com.jaychang.st.SimpleText

import java.io.Serializable

/**
 * Passes itself to both view models as their presenter, so their results come back through the
 * override methods below. Most of those methods read mSecretDetailResponse with !!, so they expect
 * a detail to have been stored already.
 */
class SecretDetailActivity :BaseActivity(),SecretDetailPresenter,ControlSecretAty,OperateStatusPresenter{
    /**
     * Stays null until injectSecretDetail runs. hasVote, checkOperateStatus, the click handlers
     * and most callbacks dereference it with !!.
     */
    internal var mSecretDetailResponse: SecretDetailResponse?=null//整个页面显示的数据
    lateinit var mUserProfile: UserProfile

    //打开详情页的来源页面
    lateinit var from : String
    /**
     * Filled from the "itemWrap" extra in initView. When it is null, beforeFinish returns early
     * and sets no result.
     */
    var mItemWrap: SecretParamWrap? = null //列表传递过来的数据

    val mInputConfirmDialog  by lazy { InputConfirmDialog() }
    val mJustPromptDialog  by lazy { JustPromptDialog() }
    val mRecordFragment  by lazy {RecordFragment()}
    val mVideoFragment  by lazy{VideoFragment()}
    /**
     * This lazy fragment and the ones on the next lines copy data out of mSecretDetailResponse
     * only on first access. They must therefore first be touched after injectSecretDetail has
     * stored a detail, and a detail stored later does not reach a fragment that already exists.
     */
    val mManagerOperateFragment  by lazy{ ManagerOperateFragment().apply { mSecretDetailResponse = this@SecretDetailActivity.mSecretDetailResponse!! } }
    val mLotteryFragment  by lazy { LotteryFragment().apply { mLottery = mSecretDetailResponse?.lottery!! } }
    val mExtraLinkFragment  by lazy { ExtraLinkFragment() }
    val mVoteDisplayFragment  by lazy { VoteDisplayFragment().apply { mSurvey = mSecretDetailResponse?.survey!!;mSecretId = mSecretDetailResponse?.id.toString() }  }
    /**
     * model loads the secret, its comments and the paying users, and holds the paging cursor
     * lastId; operateModel sends praise, favorite and reward requests.
     */
    val model = SecretDetailViewModel(this)
    val operateModel = OperateStatusViewModel(this)
    internal val mCommentAdapter by lazy { SecretDetailCommentAdapter(this) }
    val mTextConfirmDialog by lazy { TextConfirmDialog() }

    override fun loadData(isRefresh: Boolean) {
        // The "id" extra is required, because !! throws when it is absent. Managers, as decided by
        // checkManager, request the detail with the extra "Y" argument, and everyone else uses the
        // default.
        secretId = intent.getStringExtra("id")!!
        if (checkManager(mUserProfile.perms)){
            model.getSecretDetailById(secretId,"Y")
        }else{
            model.getSecretDetailById(secretId)
        }
        // A missing commentId becomes -1, which means no comment to jump to; injectSecretDetail
        // and injectComments both test against -1.
        mCommentId = intent.getStringExtra("commentId")?.toInt() ?: -1
        from = intent.getStringExtra("from") ?: ""
        // A missing extra gives false, which replaces the field's initial true. injectComments
        // uses this flag to choose between mCommentId and the server's extra.last as its scroll
        // target.
        mLookGodComment = intent.getBooleanExtra("lookGodComment",false)
        // Opening this page from PlateDetailActivity clears showToPlate, so injectSecretDetail
        // hides the row that leads to the plate instead of filling it.
        when(from){
            "PlateDetailActivity" -> showToPlate = false
        }
    }

    /**
     * Renders a freshly loaded secret. The steps run in a fixed order: the response is stored
     * first, because checkByResponse and checkOperateStatus read it, and the comment request is
     * made last.
     */
    override fun injectSecretDetail(detail: SecretDetailResponse) {
        mSecretDetailResponse = detail
        // Set before checkByResponse attaches the record fragment. An audio link found in the
        // content further down overwrites it.
        mRecordFragment.mVoiceUrl = detail.voice
        checkByResponse()
        checkOperateStatus()
        findViewById<TextView>(R.id.secretIdTv).text = "@${mSecretDetailResponse?.id}"
        val user = detail.user
        val room = detail.room
        // An author id of 0 marks an anonymous author, both here and in the avatar click handler
        // in bindListener.
        mOperateSecretDialog.isAnonymous = user.id == 0
        mOperateSecretDialog.isMine = detail.isMine
        mOperateSecretDialog.fromDetail = true
        findViewById<MyTitleBar>(R.id.titleBar).setTitle("${user.name}的秘密")
        findViewById<TextView>(R.id.userName).text = user.name
        DisplayUserUtil.helpUsername(findViewById(R.id.userName), user.color)
        ImageLoader.loadCorners(this, CornersImageConfig.Builder {
            url = user.avatar
            imageView = findViewById(R.id.userIcon)
        }.build())
        DisplayUserUtil.helperUserLevel(user.id, user.starNum, user.scoreLevel, findViewById(R.id.userLevel))
        DisplayUserUtil.helpUserVip(user.vipType, findViewById(R.id.vipIv))
        // Each label is compared as exact text, and only the two shown values reveal their badges.
        // Badges are never hidden again here.
        detail.labels?.forEach {
            if (it.label == "护"){
                findViewById<TextView>(R.id.protect).visibility = View.VISIBLE
            }
            if (it.label == "推广"){
                findViewById<TextView>(R.id.extend).visibility = View.VISIBLE
            }
        }

        //内容中的音频链接：保留"|"之前的显示文本，"|"之后的地址交给录音片段
        val filterQMKG = SecretContentFilter.filterQMKG(detail.content)
        // Example: for a first match "abc|u~}", index is 3, so text becomes "abc~}" and voiceUrl
        // becomes "u". The match in the content is then swapped for the text part.
        val replacement = if (filterQMKG.isNotEmpty()){
            val first = filterQMKG[0]
            val index = first.indexOf("|")
            val text = "${first.substring(0, index)}~}"
            val voiceUrl = first.substring(index).removePrefix("|").removeSuffix("~}")
            replaceFragment(R.id.recordFrame, mRecordFragment, mRecordFragment.fragmentTag)
            mRecordFragment.mVoiceUrl = voiceUrl
            text
        }else{
            ""
        }
        // Only the first match is rewritten; any further matches stay in the content unchanged.
        val content = if (filterQMKG.size > 0) detail.content.replace(filterQMKG[0], replacement) else detail.content
        // The three deployContent calls and deployEmoji all decorate this one SimpleText, so the
        // topic, @name, @digit and emoji spans land on the same text. That text is set on the view
        // only after all four have run.
        val simpleText = SimpleText.from(content)
        // Every highlighted topic opens the secret's own topicId, whatever text was tapped.
        // Nothing opens when topicId is null.
        deployContent(SecretContentFilter.filterTopic(content), simpleText, findViewById(R.id.content)) {
            if (mSecretDetailResponse != null){
                mSecretDetailResponse?.topicId?.let { topicId ->
                    startActivity(TopicDetailActivity::class.java, IntentEntry("topicId", topicId.toString()))
                }
            }
        }
        // The username passed on is the matched text with its leading "@" removed.
        deployContent(SecretContentFilter.filterOtherUsername(content), simpleText, findViewById(R.id.content)) {
            startActivity(OtherUserActivity::class.java, IntentEntry("userName", it.removePrefix("@")))
        }
        // An "@" followed by digits is treated as a secret id. It is loaded with "N" and false,
        // the same call that toShowSimpleSecret makes.
        deployContent(SecretContentFilter.filterAtDigit(content), simpleText, findViewById(R.id.content)) {
            model.getSecretDetailById(it.removePrefix("@"), "N", false)
        }
        SecretContentFilter.deployEmoji(SecretContentFilter.filterEmojiText(content), simpleText,
            findViewById<JustTextView>(R.id.content), emojiPreferences, mContext)
        findViewById<JustTextView>(R.id.content).text = simpleText
        findViewById<TextView>(R.id.postTime).text = detail.time
        findViewById<TextView>(R.id.serverTv).text = detail.server
        // dealWithPics reads the stored response itself and clears the row before adding
        // thumbnails.
        if (!detail.images.isNullOrEmpty()){
            dealWithPics()
        }
        dealWithPoint(detail)
        // A remaining reward is shown only when above zero; the author and other viewers get
        // different prompts. hasRewarded later rewrites this prompt through setPointPrompt.
        if (detail.numReward > 0){
            findViewById<TextView>(R.id.pointMinePrompt).visibility = View.VISIBLE
            if (detail.isMine){
                findViewById<TextView>(R.id.pointMinePrompt).text = "剩余悬赏${detail.numReward}，可通过自己打赏追加"
            }else{
                findViewById<TextView>(R.id.pointMinePrompt).text = "剩余悬赏${detail.numReward}，抢先获得楼主回复即可瓜分！"
            }
        }
        // The room row is filled only when the secret has a room and the page was not opened from
        // a plate; otherwise the whole group is hidden.
        if (room != null && showToPlate){
            ImageLoader.loadCorners(this, CornersImageConfig.Builder {
                url = room.avatar
                imageView = findViewById(R.id.roomIcon)
            }.build())
            findViewById<TextView>(R.id.roomTitle).text = room.title
            findViewById<TextView>(R.id.roomSecrets).text = "${room.postCount}个帖子"
        }else{
            findViewById<Group>(R.id.toRoomGroup).visibility = View.GONE
        }
        // The "first comment" prompt is visible only while the secret has no comments.
        // showFirstComment can also turn it on later.
        if (detail.numComment > 0){
            findViewById<TextView>(R.id.firstComment).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.firstComment).visibility = View.VISIBLE
        }
        // The manager fragment is attached only when reportInfo is non-null and not empty.
        if (detail.reportInfo != null){
            detail.reportInfo?.takeIf { it.isNotEmpty() }?.let {
                replaceFragment(R.id.managerFrame, mManagerOperateFragment, mManagerOperateFragment.fragmentTag)
            }
        }
        val lottery = detail.lottery
        // The lottery fragment appears whenever a lottery exists. Its winners are appended to the
        // adapter's winners only once the lottery is opened, and a null list adds nothing.
        if (lottery != null){
            replaceFragment(R.id.lotteryFrame, mLotteryFragment, mLotteryFragment.fragmentTag)
            if (lottery.isOpened){
                mCommentAdapter.winners.addAll(lottery.winners ?: ArrayList())
            }
        }
        // A comment to jump to is asked for as "last"; the answer's extra.last then names it.
        if (mCommentId != -1) model.getCommentsBySecretForMap(mSecretDetailResponse?.id.toString(), last = mCommentId)
        else model.getCommentsBySecret(mSecretDetailResponse?.id.toString())
    }

    /**
     * Rebuilds the picture row from scratch on each call. Each picture becomes a 96dp square with
     * a 12dp start margin and corners loaded by ImageLoader.
     */
    private fun dealWithPics(){
        findViewById<LinearLayout>(R.id.picFrame).removeAllViews()
        if (!mSecretDetailResponse!!.images.isNullOrEmpty()){
            mSecretDetailResponse!!.images?.forEachIndexed { index, s ->
                val view = ImageView(mContext)
                val params = LinearLayout.LayoutParams(getDpInt(96), getDpInt(96))
                params.marginStart = getDpInt(12)
                view.layoutParams = params
                ImageLoader.loadCorners(mContext, CornersImageConfig.Builder {
                    url = s
                    imageView = view
                }.build())
                view.setOnClickListener {
                    // A new PreviewPicClickListener is created on each click, carrying the tapped
                    // picture's index.
                    PreviewPicClickListener(index, this).onClick(it)
                }
                findViewById<LinearLayout>(R.id.picFrame).addView(view)
            }
        }
    }

    /**
     * Attaches one fragment for each media kind present. The extra link is set before its replace,
     * while the voice and video URLs are set right after theirs.
     */
    private fun checkByResponse(){
        // injectSecretDetail can also attach the record fragment for an audio link inside the
        // content. When it does, that link's URL is the one kept, because it is written later.
        if (hasVoice()){
            replaceFragment(R.id.recordFrame, mRecordFragment, mRecordFragment.fragmentTag)
            mRecordFragment.mVoiceUrl = mSecretDetailResponse!!.voice
        }
        if (hasVideo()){
            replaceFragment(R.id.videoFrame, mVideoFragment, mVideoFragment.fragmentTag)
            mVideoFragment.mVideoUrl = mSecretDetailResponse!!.video
            mVideoFragment.mVideoCoverUrl = mSecretDetailResponse!!.videoCover
        }
        if (hasExtraLink()){
            mExtraLinkFragment.mExtraLink = mSecretDetailResponse!!.extraLink!!
            replaceFragment(R.id.extraLinkFrame, mExtraLinkFragment, mExtraLinkFragment.fragmentTag)
        }
        if (hasVote()){
            replaceFragment(R.id.voteFrame, mVoteDisplayFragment, mVoteDisplayFragment.fragmentTag)
        }
    }

    /**
     * Syncs the praise, reward and favorite controls with the loaded state. A praised secret goes
     * through hasPraised, which writes the same numPraise back. Otherwise a non-zero count is
     * shown inside toTry.
     */
    fun checkOperateStatus(){
        if (mSecretDetailResponse!!.isPraised){
            hasPraised(mSecretDetailResponse!!.numPraise)
        }else if (mSecretDetailResponse!!.numPraise != 0){
            toTry {
                findViewById<TextView>(R.id.praisePrompt).text = "赞${mSecretDetailResponse!!.numPraise}"
            }
        }
        // Any reward received lights the reward button. The amount itself is shown by
        // dealWithPoint, not here.
        if (mSecretDetailResponse!!.numPoint != 0){
            findViewById<ImageView>(R.id.pointBtn).setImageResource(R.mipmap.point_light)
            findViewById<TextView>(R.id.pointPrompt).text = "打赏"
        }
        // hasFavorited and cancelFavorite also set isFavorited, so the flag and the icon stay in
        // step.
        if (mSecretDetailResponse!!.isFavorited){
            toTryNoToast { hasFavorited() }
        }else{
            toTryNoToast { cancelFavorite() }
        }
    }

    /**
     * hasVote, hasExtraLink, hasVideo and hasVoice all read the response with !!, so they may only
     * be called after a detail has been stored.
     */
    private fun hasVote() = mSecretDetailResponse!!.survey != null

    private fun hasExtraLink() = mSecretDetailResponse!!.extraLink != null

    private fun hasVideo() = !mSecretDetailResponse!!.video.isNullOrEmpty()

    private fun hasVoice() = !mSecretDetailResponse!!.voice.isNullOrEmpty()

    /**
     * Shows the given secret in mSecretSimpleDialog. mSecretDetailResponse and the page itself are
     * left unchanged.
     */
    override fun injectSimple(name: String,content:String,secretId:Int) {
        with(mSecretSimpleDialog){
            mTitle = "${name}的秘密"
            mContent = content
            mSecretId = secretId
            show(supportFragmentManager,dialogTag)
        }
    }

    override fun hasExtendSecret() {
        findViewById<TextView>(R.id.extend).visibility=View.VISIBLE
    }
    override fun hasProtectSecret() {
        findViewById<TextView>(R.id.protect).visibility=View.VISIBLE
    }

    /**
     * Shows the received reward total and the avatars of paying users. refreshPayedUser(t) calls
     * it again later to refresh only this part.
     */
    private fun dealWithPoint(detail: SecretDetailResponse){
        if (detail.numPoint>0){
            findViewById<Group>(R.id.pointGroup).visibility = View.VISIBLE
            // Only the number is coloured and clickable. A tap clears needLoad, which turns off
            // paging, and then loads only the comments marked "payed".
            val pointText = SimpleText.from("收到打赏${detail.numPoint}积分")
                .first(detail.numPoint.toString())
                .textColor(R.color.yellow_FFAB01)
                .onClick(findViewById<TextView>(R.id.receivePoint),OnTextClickListener{_, _, _ ->
                    needLoad = false
                    model.getCommentsBySecret(mSecretDetailResponse?.id.toString(),"","payed",false)
                })
            findViewById<TextView>(R.id.receivePoint).text = pointText
        }

        // The icon view is cleared and then sized to the number of paying users. Each image in
        // mImages shows the user at the same index.
        detail.payedUsers?.let { payedUsers ->
            if (payedUsers.isNotEmpty()){
                val size = payedUsers.size
                findViewById<HorizontalCenterIconView>(R.id.hCenterView).visibility =View.VISIBLE
                findViewById<HorizontalCenterIconView>(R.id.hCenterView).clear()
                findViewById<HorizontalCenterIconView>(R.id.hCenterView).setNum(size)
                findViewById<HorizontalCenterIconView>(R.id.hCenterView).mImages.forEachIndexed { index, iv ->
                    val user = payedUsers[index]
                    ImageLoader.loadCircle(this, ImageConfigImpl.Builder {
                        url = DisplayUserUtil.injectAvatar(user.avatar,user.sex)
                        imageView = iv
                    }.build())

                    iv.setOnClickListener {
                        // Anonymous payers, whose id is 0, do nothing on tap. For other payers,
                        // the whole list travels along as the "payed_users" extra.
                        if (user.id != 0){
                            startActivity(Intent(this@SecretDetailActivity, OtherUserActivity::class.java).apply {
                                putExtra("userId", user.id.toString())
                                putExtra("payed_users", payedUsers)
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * The RecyclerView starts out GONE, so the first result wires up the adapter, the counter and
     * the click listeners exactly once. Every call then replaces the adapter's data and dismisses
     * any loading view.
     */
    override fun injectComments(comments: List<CommentsResponse>,extra: CommentExtra?) {
        if (findViewById<RecyclerView>(R.id.recyclerView).visibility == View.GONE){
            deployRecyclerView()
            deployCommentNumber()
            deployItemClickListener()
        }
        mCommentAdapter.setNewData(comments)
        if (isLoading()) dismissLoading()

        //处理显示内容
        extra?.run {
            // When the server hid comments already read, the counter offers the full list. Tapping
            // it expands the app bar and reloads every comment.
            if (partial==true){
                findViewById<TextView>(R.id.commentNumber).text = "已隐藏阅读过的，查看全部(${mSecretDetailResponse?.numComment})"
                mCommentNum = mSecretDetailResponse?.numComment?:0
                findViewById<TextView>(R.id.commentNumber).setOnClickListener {
                    appBarExpansion()
                    toSeeFullComments()
                }
            }
            // store ends as the index of the comment whose id equals last, and a last of -1 means
            // the final row. Example: with 30 comments and last = -1, store becomes 29, the app
            // bar collapses and the list jumps there.
            var store =-1
            if (last!=null){
                comments.forEachIndexed { index, commentsResponse ->
                    if (commentsResponse.id==last) store = index
                }
                if (last==-1) store = comments.size-1
                if (store!=-1){
                   //需要定位的是最后一个阅读过的评论
                    findViewById<AppBarLayout>(R.id.appBar).setExpanded(false)
                    findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(store)
                }
            }else{
                // Without last, the counter shows the plain total, and this also replaces any
                // partial prompt set above.
                findViewById<TextView>(R.id.commentNumber).text = "评论 (${mSecretDetailResponse?.numComment})"
            }

            //需要滚动到指定位置
            if (mCommentId!=-1){
                if (mLookGodComment){
                    scrollToCommentById(mCommentId)
                }else{
                    scrollToCommentById(last)
                }
            }
        }
    }

    /**
     * 滚动到指定id的评论，payed 为 true 时平滑滚动并让该评论置顶
     */
    internal fun scrollToCommentById(commentId:Int?,payed:Boolean=false){
        // Assumes the adapter's data is an ArrayList. The loop keeps the last matching index, and
        // a null commentId never matches, so temp stays -1 and nothing scrolls.
        val adapterData = mCommentAdapter.getData() as ArrayList<CommentsResponse>
        var temp = -1
        for ((index,item:CommentsResponse) in adapterData.withIndex()){
            if (commentId!=null&&item.id==commentId) {
                log("temp=$index")
                temp = index
            }
        }

        if (temp!=-1){
            //在收起appbar 后再跳转至指定位置
            findViewById<AppBarLayout>(R.id.appBar).setExpanded(false)
            if (payed){
                // The cast depends on the layout manager set in deployRecyclerView.
                // TopSmoothScroller receives the target position before the scroll starts.
                val manager = findViewById<RecyclerView>(R.id.recyclerView).layoutManager as SmoothScrollLinearLayoutManager
                val scroller = TopSmoothScroller(this)
                scroller.targetPosition = temp
                manager.startSmoothScroll(scroller)
            }else{
                findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(temp)
            }
        }
    }

    /**
     * Turns paging back on, scrolls to the top, reloads everything with "full" and shows loading
     * until injectComments dismisses it. Removing the counter's click handler stops the counter
     * from starting the reload again.
     */
    private fun toSeeFullComments(){
        needLoad = true
        findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
        model.getCommentsBySecretForMap(mSecretDetailResponse?.id.toString(),null,"full",null,null)
        showLoading()
        findViewById<TextView>(R.id.commentNumber).setOnClickListener(null)
    }



    private fun appBarToContract(){
        val params = findViewById<AppBarLayout>(R.id.appBar).layoutParams as CoordinatorLayout.LayoutParams
        when(val behavior = params.behavior){
            is AppBarLayout.Behavior->{
                // A negative offset of the full height collapses the app bar, and an offset of
                // zero in appBarExpansion expands it.
                behavior.setTopAndBottomOffset(- findViewById<AppBarLayout>(R.id.appBar).height)
            }
        }
    }
    /**
     * Acts only when the app bar's behavior is an AppBarLayout.Behavior; with any other behavior
     * nothing happens.
     */
    private fun appBarExpansion(){
        val params = findViewById<AppBarLayout>(R.id.appBar).layoutParams as CoordinatorLayout.LayoutParams
        when(val behavior = params.behavior){
            is AppBarLayout.Behavior->{
                behavior.setTopAndBottomOffset(0)
            }
        }
    }

    /**
     * Appends a page of comments and tells the adapter that this load has finished, so it can
     * request the next page on scroll.
     */
    override fun addComments(t: List<CommentsResponse>) {
        mCommentAdapter.addData(t)
        mCommentAdapter.loadMoreComplete()
    }

    /**
     * Marks the list as fully loaded, so the adapter stops asking for more.
     */
    override fun loadEnd() {
        mCommentAdapter.loadMoreEnd()
    }

    override fun ignoreSuccess() {
        finishThis()
    }

    /**
     * Both Jzvd orientations are forced to portrait while this page is visible.
     */
    override fun onResume() {
        super.onResume()
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
        // On pause, all videos are released and full-screen playback returns to sensor landscape.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }



    /**
     * 点击评论的回复
     */
    val mInputCommentFragment  by lazy {
        // The secret id is captured once, when the fragment is first used. If no detail is stored
        // yet, Kotlin's toString of null puts "null" there.
        InputCommentFragment().apply {
            arguments = Bundle().apply {
              putString("secretId",mSecretDetailResponse?.id.toString())
            }
        }
    }

    /**
     * A row tap records mTargetCommentPosition. commentId, isMine, operateComment and
     * deleteCommentSuccess all rely on that position later.
     */
    private fun deployItemClickListener() {
        mCommentAdapter.setOnItemClickListener { _, _, position ->
            //点击了回复
            mTargetCommentPosition = position
            val item = mCommentAdapter.getItem(position)
            item?.let {
                findViewById<TextView>(R.id.bottomEtView).text =
                    "回复 #${it.serial} ${it.user.name}"
                mInputCommentFragment.setPrivate(it.isPrivate)
                // When the fragment has already been added, its private checkbox is also set
                // directly to match the tapped comment.
                if (mInputCommentFragment.isAdded){
                    mInputCommentFragment.view!!.findViewById<CheckBox>(R.id.isPrivate).isChecked = it.isPrivate
                }
            }

            mInputCommentFragment.setTargetComment(item)
            showInputAndKeyboard()
        }

        // Reply and operate-title taps act like a row tap. The other child views go to
        // CommentItemClickListener together with the row position.
        mCommentAdapter.setOnItemChildClickListener { _, view, position ->
            val track = mCommentAdapter.getItem(position)
            if (track != null){
                when(view?.id){
                    R.id.commentReply,R.id.operateTitle->{
                        mTargetCommentPosition = position
                        findViewById<TextView>(R.id.bottomEtView)?.text =
                            "回复 #${track.serial} ${track.user?.name}"
                        mInputCommentFragment.setTargetComment(track)
                        mInputCommentFragment.setPrivate(track.isPrivate)
                        showInputAndKeyboard()
                    }
                    // praise, author, picture and report taps of a row
                    else -> view?.let { CommentItemClickListener(this).onItemChildClick(null, it, position) }
                }
            }
        }
    }

    /**
     * Reveals the counter and its divider and shows the secret's total comment count.
     */
    private fun deployCommentNumber(){
        findViewById<TextView>(R.id.commentNumber).visibility = View.VISIBLE
        findViewById<View>(R.id.commentNumberLine).visibility = View.VISIBLE
        findViewById<TextView>(R.id.commentNumber).text = "评论 (${mSecretDetailResponse?.numComment})"
    }

    /**
     * SmoothScrollLinearLayoutManager is required because scrollToCommentById casts the layout
     * manager to it. Load-more fetches the next page only while needLoad is true; otherwise it
     * ends paging at once.
     */
    private fun deployRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        with(findViewById<RecyclerView>(R.id.recyclerView)){
            adapter = mCommentAdapter
            layoutManager = SmoothScrollLinearLayoutManager(this@SecretDetailActivity)
            addItemDecoration(DecorationBottomLine())
            mCommentAdapter.setOnLoadMoreListener({
                if (needLoad){
                    // Example: a lastId of 57 sends "57", while -1 sends an empty string, which
                    // asks for the first page.
                    val last = if (model.lastId==-1) "" else model.lastId.toString()
                    model.getCommentsBySecret(mSecretDetailResponse?.id.toString(),last)
                }else{
                    mCommentAdapter.loadMoreEnd()
                }
            }, this@SecretDetailActivity.findViewById<RecyclerView>(R.id.recyclerView))
        }
    }



    /**
     * Used when the secret has no comments: the prompt is shown and the counter row is hidden.
     */
    override fun showFirstComment() {
        findViewById<TextView>(R.id.firstComment).visibility = View.VISIBLE
        findViewById<TextView>(R.id.commentNumber).visibility = View.GONE
        findViewById<View>(R.id.commentNumberLine).visibility = View.GONE
    }

    /**
     * A null message is shown as the text "null", which is what toString gives.
     */
    override fun promptCannotOperate(errmsg: String?) {
        mJustPromptDialog.mContent = errmsg.toString()
        mJustPromptDialog.show(supportFragmentManager,mJustPromptDialog.dialogTag)
    }

    /**
     * Gives an empty string when getItem returns null for the current target position.
     */
    override val commentId: String get() {
        return mCommentAdapter.getItem(mTargetCommentPosition)?.id?.toString() ?: ""
    }

    override fun hasReportComment() {
        toastSuccess("举报成功")
    }

    /**
     * These getters all describe the row at mTargetCommentPosition. isFamous is also true when no
     * row is found, because null != 0.
     */
    override val isTome get()= mCommentAdapter.getItem(mTargetCommentPosition)?.isTome?:false
    override val isMine get()= mCommentAdapter.getItem(mTargetCommentPosition)?.isMine?:false
    override fun canAdmin() = mSecretDetailResponse?.canAdmin?:false
    override val isDeletable get() = mCommentAdapter.getItem(mTargetCommentPosition)?.isDeletable?:false
    override val isFamous get() = mCommentAdapter.getItem(mTargetCommentPosition)?.user?.id != 0


    /**
     * Removes the row by position, so mTargetCommentPosition must still point at the deleted
     * comment.
     */
    override fun deleteCommentSuccess() {
        mCommentAdapter.remove(mTargetCommentPosition)
    }

    override val operateComment: CommentsResponse? get() {
        return mCommentAdapter.getItem(mTargetCommentPosition)
    }

    /**
     * A report on the secret itself closes the page after the success toast.
     */
    override fun hasReportSecret() {
        toastSuccess("举报成功")
        finishThis()
    }

    /**
     * Throws if no detail has been loaded yet.
     */
    fun getReplyId() = mSecretDetailResponse?.id!!

    private fun toShowVoiceControlView(){
        //34：显示语音控制
        EventBusUtil.post(BaseEvent().apply { flag = 34 })
    }

    private fun toCloseVoice(){
        PlayerUtil.getInstance(this).stop()
    }

    /**
     * A null Perms counts as not a manager.
     */
    private fun checkManager(perms: Perms?): Boolean {
        return perms!=null && (perms.isAdmin || perms.isSuper)
    }

    /**
     * The arguments are passed to PointSecretRequest in the order point first, then isAnonymous.
     */
    private fun getPointRequest(isAnonymous:Boolean, point:Int)
            = PointSecretRequest(point,isAnonymous)

    /**
     * Asks for the opposite of the current state, so each tap toggles. The flag changes only when
     * hasFavorited or cancelFavorite is called back.
     */
    private fun getFavoriteRequest(): FavoriteSecretRequest {
        return if (mSecretDetailResponse!!.isFavorited) FavoriteSecretRequest(false) else FavoriteSecretRequest(true)
    }

    /**
     * Toggles in the same way; isPraised is updated by hasPraised or cancelPraise.
     */
    private fun getPraiseRequest(): PraiseSecretRequest {
        return if (mSecretDetailResponse!!.isPraised) PraiseSecretRequest(false) else PraiseSecretRequest(true)
    }

    /**
     * Set by showInputAndKeyboard and cleared by the layout listener in bindListener once the
     * input box moves down.
     */
    var isShowSoftKeyBoard = false

    /**
     * Adds the input fragment under the tag "InputCommentFragment" the first time. Later calls
     * only show it if it is hidden.
     */
    private fun toInputComment(){
        val fragment = supportFragmentManager.findFragmentByTag("InputCommentFragment")
        if (fragment==null){
            supportFragmentManager.beginTransaction().replace(R.id.secretDetailFrame,mInputCommentFragment,"InputCommentFragment").commit()
        }else{
            if (fragment.isHidden){
                supportFragmentManager.beginTransaction().show(fragment).commit()
            }
        }
    }

    /**
     * The placeholder text is restored only when the fragment has no target comment; the fragment
     * is hidden in every case.
     */
    private fun hideInputComment(){
        val fragment = supportFragmentManager.findFragmentByTag("InputCommentFragment") as InputCommentFragment?
        if (fragment!=null&&fragment.getTargetComment()==null){
            findViewById<TextView>(R.id.bottomEtView).text = "说点什么吧"
        }
        fragment?.let {
            supportFragmentManager.beginTransaction().hide(it).commit()
        }
    }

    /**
     * Pixel bottoms of bottomEtView: Max is recorded when the input opens, and Min is updated on
     * each layout while the keyboard counts as shown.
     */
    var mEtBottomMax = -1
    var mEtBottomMin = -1

    /**
     * Reloads the first page, since the last id is empty, with no filter; toBottom is passed
     * through to the view model.
     */
    fun refreshCommentList(toBottom:Boolean = false){
        model.getCommentsBySecret(mSecretDetailResponse?.id.toString(),"","",toBottom)
    }

    var mCommentId = -1
    /**
     * Stays -1 until a row is tapped.
     */
    var mTargetCommentPosition = -1
    var showToPlate = true
    val mCommentToPreviewImages = arrayListOf<String>()

    /**
     * Reads the saved profile JSON under "SPKEY_USER_PROFILE" in the "app" preferences. A stored
     * profile is required, because with none the !! throws. loadData depends on mUserProfile being
     * filled here.
     */
    override fun initView() {
        val preferences = getSharedPreferences("app", Context.MODE_PRIVATE)
        val userProfile =preferences.getString("SPKEY_USER_PROFILE","")?:""
        mUserProfile = (if (userProfile.isNotEmpty()) GsonUtil.fromJson(userProfile, UserProfile::class.java) else null)!!
        mItemWrap = intent.getSerializableExtra("itemWrap") as SecretParamWrap?
        bindKeyboardHideListener()
        // Installs OperateSecretActions as the operate dialog's adapter.
        mOperateSecretDialog.setDialogAdapter(OperateSecretActions(this))
    }


    override fun getLayoutId() = R.layout.activity_secret_detail

    /**
     * Set in loadData and later used by refreshPayedUser.
     */
    var secretId = ""

    override fun needLoadingView() = true


    private fun initOperateFragment(){

    }


    private fun bindKeyboardHideListener(){
    }

    /**
     * Stays -1 until a filtered-list prompt records the total. deployItemWrap copies it only when
     * it is above -1.
     */
    var mCommentNum = -1

    /**
     * Updates the stored reward and its prompt, then reloads the comment list.
     */
    override fun hasRewarded(reward: Int) {
        mSecretDetailResponse!!.numReward= reward
        setPointPrompt("剩余悬赏积分$reward，可通过自己打赏追加")
        refreshCommentList(false)
    }

    /**
     * Stores the new total and lights the reward button before reloading the comments.
     */
    override fun hasPointed(point: Int) {
        mSecretDetailResponse!!.numPoint= point
        findViewById<ImageView>(R.id.pointBtn)!!.setImageResource(R.mipmap.point_light)
        findViewById<TextView>(R.id.pointPrompt).text = "打赏"
        refreshCommentList(false)
    }

    /**
     * The count and label change only when the viewer is not the author, while the icon always
     * lights. A num of 0 shows the label without a number.
     */
    override fun hasPraised(num:Int) {
        mSecretDetailResponse!!.isPraised=true
        if (mSecretDetailResponse!!.user.id!=mUserProfile.id) {
            mSecretDetailResponse!!.numPraise=num
            findViewById<TextView>(R.id.praisePrompt).text = "赞${if (num>0) num else ""}"
        }
        findViewById<ImageView>(R.id.praiseBtn).setImageResource(R.mipmap.praise_light)

    }

    /**
     * Mirrors hasPraised: the count changes only for viewers who are not the author, and the icon
     * turns dark.
     */
    override fun cancelPraise(num:Int){
        mSecretDetailResponse!!.isPraised=false
        if (mSecretDetailResponse!!.user.id!=mUserProfile.id) {
            mSecretDetailResponse!!.numPraise= num
            findViewById<TextView>(R.id.praisePrompt).text = "赞${if (num>0) num else ""}"
        }
        findViewById<ImageView>(R.id.praiseBtn).setImageResource(R.mipmap.praise_dark)
    }

    override fun hasFavorited(){
        mSecretDetailResponse!!.isFavorited=true
        findViewById<ImageView>(R.id.favoriteBtn).setImageResource(R.mipmap.favorite_light)
        findViewById<TextView>(R.id.favoriteTv).text = "已收藏"

    }

    override fun cancelFavorite(){
        mSecretDetailResponse!!.isFavorited=false
        findViewById<ImageView>(R.id.favoriteBtn).setImageResource(R.mipmap.favorite_dark)
        findViewById<TextView>(R.id.favoriteTv).text = "收藏"
    }

    internal val mReportCommentDialog  by lazy { ReportCommentDialogCreator(this)() }

    fun permissionRefuse(msg:String){
        mJustPromptDialog.mContent = msg
        mJustPromptDialog.show(supportFragmentManager,mJustPromptDialog.dialogTag)
    }

    private val mSecretSimpleDialog  by lazy { SecretSimpleDialog() }

    internal val mReportSecretDialog  by lazy {
        ReportSecretDialogCreator(this)()
    }

    /**
     * Colours every occurrence of each found string in the shared SimpleText and makes it
     * clickable. The callback receives the matched string itself, including any "@".
     */
    private fun deployContent(decorates:ArrayList<String>,simpleText:SimpleText,textView: JustTextView,clicked:(String)->Unit){
        decorates.forEach {
            simpleText.all(it).textColor(R.color.blue_5288C5)
                    .onClick(textView,{_,_,_ ->
                        clicked(it)
                    })
        }
    }

    override fun toBlock(userId:String, userName:String) {
        startActivity(BlockActivity::class.java, IntentEntry("userId", userId),
                IntentEntry("userName", userName))
    }
    /**
     * Stops playback on stop; onDestroy below then releases the player and clears the view model.
     */
    override fun onStop() {
        super.onStop()
        Log.e("测试：","onStop----------")
        PlayerUtil.getInstance().stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("测试：","onDestroy----------")
        PlayerUtil.getInstance().release()
        model.clear()
    }

    fun setPointPrompt(s:String){
        val prompt = findViewById<TextView>(R.id.pointMinePrompt)
        prompt.text = s
    }


    /**
     * False while a filtered list ("payed" or "author") is shown, so load-more ends instead of
     * fetching pages without the filter.
     */
    private var needLoad = true
    private var mLookGodComment = true
    /**
     * Switches the counter to the paying-users prompt and records the total for deployItemWrap.
     * Tapping the counter returns to the full list.
     */
    override fun changeCommentPromptForPayed(){
        findViewById<TextView>(R.id.commentNumber).text ="只看已打赏用户，点击查看全部（${mSecretDetailResponse?.numComment}）"
        mCommentNum = mSecretDetailResponse?.numComment?:0
        findViewById<TextView>(R.id.commentNumber).setOnClickListener {
            toSeeFullComments()
        }
    }

    override fun toShowSimpleSecret(secretId: String) {
        model.getSecretDetailById(secretId,"N",false)
    }

    /**
     * Uses the secret id from the intent, not the id of the stored response.
     */
    override fun refreshPayedUser() {
        model.refreshPayedUser(secretId)
    }

    /**
     * 只刷新打赏用户
     */
    override fun refreshPayedUser(t: SecretDetailResponse) {
        dealWithPoint(t)
    }

    /**
     * Updates the row locally without reloading. Example: numPraise 3 becomes 4 on praise and 2 on
     * unpraise.
     */
    override fun praiseComment(position: Int, praise: Boolean) {
        mCommentAdapter.getItem(position)?.let {
            it.isPraised = praise
            if (praise){
                it.numPraise = it.numPraise + 1
            }else{
                it.numPraise = it.numPraise - 1
            }
            mCommentAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Records the input box's bottom as mEtBottomMax at the moment the input opens.
     */
    fun showInputAndKeyboard(){
        toInputComment()
        isShowSoftKeyBoard = true
        mEtBottomMax = findViewById<TextView>(R.id.bottomEtView).bottom
    }

    override fun recyclerViewRemove(secretId: String) {

    }

    /**
     * With lastId -1, it scrolls to the last row: a direct jump for more than 20 rows, a smooth
     * scroll otherwise. Any other lastId calls loadData(true), which loads the secret again.
     */
    override fun toCommentBottom() {
        findViewById<AppBarLayout>(R.id.appBar).setExpanded(false)
        if (model.lastId==-1){
            if (mCommentAdapter.itemCount>20){
                findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(mCommentAdapter.itemCount-1)
            }else{
                findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(mCommentAdapter.itemCount-1)
            }
        }else{
            loadData(true)
        }
    }

    /**
     * Created eagerly, because injectSecretDetail and initView configure it.
     */
    val mOperateSecretDialog = OperateSecretDialog()

    /**
     * Copies the current counts into the wrap passed back to the list. Example: mCommentNum 12
     * sets commentNum to 12, while -1 leaves it unchanged. hotNum grows by one on every call.
     */
    fun deployItemWrap(){
        if (mItemWrap!=null&&mSecretDetailResponse!=null){

            val tempNum = if (mCommentNum>-1){
                mCommentNum
            }else{null}
            tempNum?.let {
                mItemWrap!!.commentNum = tempNum
            }

            mItemWrap?.run {
                hasComment = mSecretDetailResponse!!.isCommented
                praiseNum = mSecretDetailResponse!!.numPraise
                hasPraised = mSecretDetailResponse!!.isPraised
                numReward = mSecretDetailResponse!!.numReward
                //打赏积分数
                numPoint = mSecretDetailResponse!!.numPoint
                hotNum = hotNum + 1
            }
        }
    }


    /**
     * Does nothing without a wrap; otherwise it refreshes the wrap and sets result code 2001 with
     * it.
     */
    override fun beforeFinish() {
        if (mItemWrap==null) return
        val intent = Intent()
        deployItemWrap()
        intent.putExtra("itemWrap",mItemWrap as Serializable?)
        setResult(2001,intent)
    }

    /**
     * Jzvd.backPress gets the first chance, for example to leave full-screen video. Only when it
     * returns false is the result set and the page closed.
     */
    override fun onBackPressed() {
        if(Jzvd.backPress()){
            return
        }
        beforeFinish()
        super.onBackPressed()
    }

    override fun bindListener() {
        super.bindListener()
        findViewById<ImageView>(R.id.shareBtn).setOnClickListener {
            // The share image is the first picture, then the video cover, then an empty string.
            // The link is apiUrl with a trailing "api/" removed, followed by "m/secret/posts/" and
            // the id.
            mShareDialog.mShareInfo= ShareInfo(if (mSecretDetailResponse?.images!=null&&mSecretDetailResponse?.images?.isNotEmpty()!!) mSecretDetailResponse?.images?.get(0)!! else mSecretDetailResponse?.videoCover?:"", "${getSpValue("apiUrl").removeSuffix("api/")}m/secret/posts/${mSecretDetailResponse!!.id}","${mSecretDetailResponse?.user?.name}的秘密",mSecretDetailResponse?.content?:"")
            mShareDialog.show(supportFragmentManager,mShareDialog.dialogTag)
        }
        findViewById<View>(R.id.toRoomView).setOnClickListener {
            // roomId is taken from the author's skin value and plateId from the room id.
            startActivity(PlateDetailActivity::class.java,
                    IntentEntry("roomId", mSecretDetailResponse?.user?.skin.toString()),
                    IntentEntry("plateId", mSecretDetailResponse?.room?.id.toString()))
        }

        findViewById<ImageView>(R.id.arrowDown).setOnClickListener {
            mOperateSecretDialog.show(supportFragmentManager,"OperateSecretDialog")
        }


        bindCommentListener()


        // Example: after the input opens, a layout sets Min to 1200. When the keyboard closes, the
        // box's bottom moves to 1800, which is greater than 1200, so isShowSoftKeyBoard turns
        // false.
        findViewById<ConstraintLayout>(R.id.rootLayout).viewTreeObserver.addOnGlobalLayoutListener {
            if (isShowSoftKeyBoard){
                //输入框下移说明键盘已收起
                if (mEtBottomMin!=-1&&findViewById<TextView>(R.id.bottomEtView).bottom>mEtBottomMin){
                    isShowSoftKeyBoard = false
                }
                mEtBottomMin = findViewById<TextView>(R.id.bottomEtView).bottom
            }
        }

        findViewById<TextView>(R.id.firstComment).setOnClickListener {
            showInputAndKeyboard()
        }

        findViewById<View>(R.id.bottomBackView).setOnClickListener {
            finishThis()
        }

        findViewById<ImageView>(R.id.userIcon).setOnClickListener {
            //匿名用户不跳转
            val user = mSecretDetailResponse?.user!!
            val userId = user.id
            if (userId==0) return@setOnClickListener
            startActivity(OtherUserActivity::class.java, IntentEntry("userId", userId.toString()))
        }

        // Values below 5 get a prompt. The first argument tells the model whether the viewer is
        // the author, and the checkbox status becomes the anonymous flag.
        mInputConfirmDialog.setConfirmListener {
            val number = mInputConfirmDialog.inputNumber
            when{
                //打赏积分至少为5
                number<5 -> {
                    mJustPromptDialog.mContent = "积分数值不正确"
                    mJustPromptDialog.show(supportFragmentManager,"JustPromptDialog")
                }
                else -> {
                    operateModel.putPointSecret(mUserProfile.id==mSecretDetailResponse!!.user.id,
                        mSecretDetailResponse!!.id.toString(),getPointRequest(mInputConfirmDialog.checkBoxStatus,number))
                }

            }

        }

        // Vibrates once, then sends the toggle request. The UI changes only in the callback.
        findViewById<ImageView>(R.id.praiseBtn).setOnClickListener {
            VibratorManager.once()
            operateModel.putPraiseSecret(mSecretDetailResponse!!.id.toString(),getPraiseRequest())
        }

        findViewById<ImageView>(R.id.favoriteBtn).setOnClickListener {
            VibratorManager.once()
            operateModel.putFavoriteSecret(mSecretDetailResponse!!.id.toString(),getFavoriteRequest())
        }

        findViewById<ImageView>(R.id.pointBtn).setOnClickListener {
            // The hint shows the allowed range, from 5 up to the user's current points.
            mInputConfirmDialog.mInputHint = "5~${mUserProfile.point}"
            mInputConfirmDialog.show(supportFragmentManager,"InputConfirmDialog")
        }
    }

    val mShareDialog  by lazy { ShareDialog() }

    private fun bindCommentListener(){
        findViewById<TextView>(R.id.bottomEtView).setOnClickListener {
            showInputAndKeyboard()
        }
        // Expands the app bar, then jumps to the top for more than 20 rows or smooth-scrolls
        // otherwise.
        findViewById<ImageView>(R.id.toPageTop).setOnClickListener {
            findViewById<AppBarLayout>(R.id.appBar).setExpanded(true)
            if (mCommentAdapter.itemCount>20){
                findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            }else{
                findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
            }

        }
        findViewById<ImageView>(R.id.toPageBottom).setOnClickListener {
            toCommentBottom()
        }
        // Resets the paging cursor. A selected button means author-only is active: tapping returns
        // to the full list with paging on. Otherwise it loads the "author" comments with paging
        // off, and the selection flips after the request.
        findViewById<ImageView>(R.id.onlySeeLz).setOnClickListener {
            model.lastId = -1//重置
            if (findViewById<ImageView>(R.id.onlySeeLz).isSelected){
                needLoad = true
                refreshCommentList(false)
            }else{
                needLoad = false
                model.getCommentsBySecret(mSecretDetailResponse?.id.toString(),"","author",false)
            }
            findViewById<ImageView>(R.id.onlySeeLz).isSelected = !findViewById<ImageView>(R.id.onlySeeLz).isSelected
        }
    }

}
