/*
 * Builds the reply box shown over a secret's detail page: it reads the user profile and stored
 * input hints from the "app" shared preferences, keeps the chosen reply target, and lets the user
 * attach one image, record one voice clip, add @names and append emoji text. Posting runs as a
 * chain: postBtn uploads the image through the view model, or goes straight to checkVoice, which
 * uploads the recording; injectVoice then posts the comment with the returned name. Attachment
 * state is shared across these steps in mSelectedPics, mImageId and voiceName, and
 * clearPicAndVoice resets it. A target set before initView is only stored; initView applies it.
 */
package com.branoto.mm.view.secret.secretdetail.inputcomment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow

import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branoto.mm.R
import com.branoto.mm.helper.annotation.BindEventBus
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.exception.VerifyException
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.DateUtils
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.FileHelper
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.media.PlayerUtil
import com.branoto.mm.helper.utils.media.RecorderUtil
import com.branoto.mm.remote.api.request.comment.PostCommentRequest
import com.branoto.mm.remote.api.response.InputTip
import com.branoto.mm.remote.api.response.comment.CommentsResponse
import com.branoto.mm.remote.api.response.comment.Jx3Emoji
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.secret.at_other.AtOtherActivity
import com.branoto.mm.view.secret.post_secret.MediaService
import com.branoto.mm.view.secret.secretdetail.SecretDetailActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlin.random.Random

import kotlinx.android.synthetic.main.fragment_input_comment.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * receiveEvent is the EventBus subscriber here; it handles event flags 32 and 48 on the main
 * thread.
 */
@BindEventBus
class InputCommentFragment : BaseFragment(), InputCommentPresenter {
    /**
     * Copied into the isPrivate checkbox on every onResume, so a setPrivate call takes effect the
     * next time the fragment resumes.
     */
    private var showPrivate = false

    private lateinit var secretId: String

    /**
     * Null means the reply goes to the original poster; getReplyId then asks the host activity for
     * the id.
     */
    private var targetComment: CommentsResponse? = null

    /**
     * The view model gets this fragment as its presenter and reports results through the
     * overridden presenter methods.
     */
    val model = InputCommentViewModel(this)

    /**
     * Becomes true in initView, so setTargetComment only updates the header once the views exist;
     * before that, initView's own deployTarget call shows the stored target.
     */
    private var isInited = false

    val mRecorderUtil: RecorderUtil by lazy { //语音录制类
        RecorderUtil(mContext)
    }

    val mPlayerUtil: PlayerUtil by lazy { //语音播放类
        PlayerUtil.getInstance()
    }

    /**
     * loadData throws NullPointerException through !! when no profile JSON is stored or Gson
     * returns null.
     */
    lateinit var mUserProfile: UserProfile

    val mPopupWindowAdapter = InputCommentPopupWindowAdapter()
    /**
     * Assigned in initPopupWindowView; calling showPopupWindow before initView would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var mPopupWindow: PopupWindow

    override fun getLayoutId() = R.layout.fragment_input_comment

    override fun needLoadingView() = true

    override fun loadData(isRefresh: Boolean) {
        // A missing "secretId" argument leaves an empty id, which is later passed to
        // postCommentToSecret unchanged.
        secretId = arguments?.getString("secretId") ?: ""
        val profileJson =
            context?.getSharedPreferences("app", 0)?.getString("SPKEY_USER_PROFILE", "") ?: ""
        mUserProfile = (if (profileJson.isNotEmpty()) GsonUtil.fromJson(
            profileJson,
            UserProfile::class.java
        ) else null)!!
        // Must run before the hint is chosen, because it fills tip.
        getInputTip()
        // Random.nextInt(0) throws, so with no stored tips (INPUT_TIP missing or without comments)
        // the layout's own hint stays.
        if (tip.isNotEmpty()) commentEt.hint = tip[Random.nextInt(tip.size)]
        // Users flagged as famous by default start with the real-name box checked.
        if (mUserProfile.isDefaultFamous) {
            isRealName.isChecked = true
        }

        // The emoji list arrives later through injectJx3Emoji, which fills the popup adapter.
        model.getJx3Emoji()
    }

    override fun initView() {
        // The header is drawn from any target stored before the view existed; isInited is set only
        // afterwards.
        deployTarget()
        isInited = true
        initPopupWindowView()
    }

    /**
     * For a target with serial 5 and user name "Ann", the header reads "#5 Ann" and the reset
     * control is shown; with no target it shows the original-poster label and hides reset.
     */
    private fun deployTarget() {
        if (targetComment != null) {//不是楼主
            commentTarget.text = "#" + targetComment!!.serial + " " + targetComment?.user?.name
            resetTarget.visibility = View.VISIBLE
        } else {//是楼主
            commentTarget.text = "楼主："
            resetTarget.visibility = View.GONE
        }
    }

    override fun bindListener() {
        super.bindListener()
        bindCommentListener()
        // Set after bindCommentListener runs, so this listener replaces the one registered for
        // resetTarget there.
        resetTarget.setOnClickListener {
            targetComment = null
            deployTarget()
        }
    }

    fun setTargetComment(target: CommentsResponse?) {
        targetComment = target
        if (isInited) {
            deployTarget()
        }
    }

    /**
     * Never cleared, so each loadData call appends the stored tips again.
     */
    private val tip = arrayListOf<String>()
    private fun getInputTip() {
        // The stored string goes straight to Gson as JSON; an empty or missing value gives no
        // tips.
        val jsonBase64: String? =
            context?.getSharedPreferences("app", 0)?.getString("INPUT_TIP", "")
        val inputTip = if (jsonBase64?.isNotEmpty() == true) {
            GsonUtil.fromJson(
                jsonBase64,
                InputTip::class.java
            )
        } else {
            null
        }
        inputTip?.let {
            // The first comment is added twice: ["a","b"] becomes ["a","a","b"], so the first hint
            // is picked with probability 2/3.
            it.comments?.forEachIndexed { index, s ->
                if (index == 0) {
                    tip.add(s)
                }
                tip.add(s)
            }
        }
    }

    fun getTargetComment() = targetComment

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again, a new random hint is picked and the keyboard opened.
        if (hidden == false) {
            if (tip.isNotEmpty()) commentEt.hint = tip[Random.nextInt(tip.size)]
            showKeyBoard(commentEt)
        }
    }

    override fun onResume() {
        super.onResume()
        isPrivate.isChecked = showPrivate
        // The keyboard is opened after a 200 ms delay through the model's timer.
        model.timer(200) {
            showKeyBoard(commentEt)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun hideInputView() {
        toTryNoToast {
            // The keyboard is closed first and the fragment hidden 300 ms later; activity!! throws
            // if the fragment is detached by then.
            closeKeyBoard()
            model.timer(300) {
                activity!!.supportFragmentManager.beginTransaction().hide(this).commit()
            }
        }
    }

    override fun refreshCommentList() {
        (activity as SecretDetailActivity).refreshCommentList(true)
    }

    private fun bindCommentListener() {
        cancelBtn.setOnClickListener {
            hideInputView()
        }
        postBtn.setOnClickListener {
            toTry {
                // Only the first selected picture is uploaded; the picker allows one. The loading
                // view is shown for the upload and closed through closeLoading.
                if (mSelectedPics.size > 0) {//有图片的情况
                    showLoading()
                    model.uploadPic(mSelectedPics[0])
                } else {
                    checkVoice()
                }
            }
        }
        addPic.setOnClickListener {
            // If permission is missing it is requested, and the gallery opens only when granted;
            // otherwise the host activity shows the refusal text.
            if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe {
                        if (it) {
                            toShowLocalPicByLuck()
                        } else {
                            (activity as SecretDetailActivity).permissionRefuse("没有访问相册的权限")
                        }
                    }
            } else {
                toShowLocalPicByLuck()
            }
        }
        addRecord.setOnClickListener {
            if (!rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe {
                    if (it) {
                        dealRecord()
                    } else {
                        justPromptDialog.setMContent("没有录音的权限。")
                        justPromptDialog.show(
                            (mContext as BaseActivity).supportFragmentManager,
                            "JustPromptDialog"
                        )
                    }
                }
            } else {
                dealRecord()
            }
        }
        recordIv.setOnClickListener {
            // The button has three roles: stop a running recording, start or resume playback of
            // the local clip, or pause it.
            if (mRecorderUtil.isRecording()) {//点击停止录音
                mRecorderUtil.stopRecord()
                recordIv.setImageResource(R.mipmap.comment_play)
                delRecord.visibility = View.VISIBLE
            } else {//点击播放录音
                // A fresh playback goes through MediaService only when nothing is playing or
                // paused and the player's current url differs from this clip; "local" marks
                // voiceName as a local file.
                if (!mPlayerUtil.isPlaying() && !mPlayerUtil.isPausing() && (mPlayerUtil.getMVoiceUrl() == null || mPlayerUtil.getMVoiceUrl() != voiceName)) {
                    val intent = Intent(mContext, MediaService::class.java)
                    intent.putExtra("voiceUrl", voiceName)
                    intent.putExtra("local", true)
                    (mContext as BaseActivity).startService(intent)
                    recordIv.setImageResource(R.mipmap.comment_pause)
                } else {
                    // Resumes only when the paused clip is this recording; in any other case, such
                    // as this clip playing, playback is paused.
                    if (mPlayerUtil.isPausing() && mPlayerUtil.getMVoiceUrl() == voiceName) {
                        mPlayerUtil.start()
                        recordIv.setImageResource(R.mipmap.comment_pause)
                    } else {
                        mPlayerUtil.pause()
                        recordIv.setImageResource(R.mipmap.comment_play)
                    }


                }
            }
        }
        addAt.setOnClickListener {
            closeKeyBoard()
            // Request code 1003 opens the screen for picking a user to mention.
            startActivityForResult(AtOtherActivity::class.java, 1003)
        }
        delPic.setOnClickListener {
            mSelectedPics.clear()
            hidePicView()
        }
        delRecord.setOnClickListener {
            // Playback is stopped before the recorded file is deleted.
            if (mPlayerUtil.isPlaying()) {//正在播放？停止播放
                mPlayerUtil.stop()
            }
            if (voiceName != "") {
                // State is cleared only when the delete succeeds; if deletion fails, voiceName and
                // the record views stay as they are.
                if (FileHelper.deleteFile(mRecorderUtil.getFilePath())) {
                    voiceName = ""
                    mRecorderUtil.clearFilePath()
                    hideRecordView()
                }
            }
        }
        resetTarget.setOnClickListener {

        }
        addEmoji.setOnClickListener {
            // "#" is appended first, and the emoji picked in the popup is appended after it.
            addToCommentEt("#")
            showPopupWindow()
        }
    }

    /**
     * 语音录制
     */
    internal fun dealRecord() {
        // The record view is shown before recording starts, so the user can tap it to stop.
        recordIv.visibility = View.VISIBLE
        start(mRecorderUtil)
    }

    private fun hidePicView() {
        inputIv.visibility = View.GONE
        delPic.visibility = View.GONE
    }

    private fun showPicView() {
        inputIv.visibility = View.VISIBLE
        delPic.visibility = View.VISIBLE
    }

    private fun hideRecordView() {
        // The icon is reset so the next recording starts with the stop image.
        recordIv.setImageResource(R.mipmap.comment_stop)
        recordIv.visibility = View.GONE
        delRecord.visibility = View.GONE
    }

    /**
     * Holds the recording subscriptions started by start.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * 在 io 线程上开始录音，文件名为当前时间
     *
     * @param recorderUtil RecorderUtil
     */
    fun start(recorderUtil: RecorderUtil) {
        // The name is set on the calling thread before the work moves to the io scheduler, so
        // voiceName is already filled when the clip is posted or deleted.
        voiceName = DateUtils.currentTime().toString() + ".mp3"
        val disposable = Observable.create { emitter: ObservableEmitter<RecorderUtil> ->
            emitter.onNext(recorderUtil)
            emitter.onComplete()
        }
            .observeOn(Schedulers.io())
            .subscribe(Consumer { o: RecorderUtil ->
                o.initRecorder(voiceName)
                o.startRecord()
            }, Consumer { obj: Throwable ->
                obj.printStackTrace()
            })
        compositeDisposable.add(disposable)
    }

    /**
     * An empty value means no recording; checkVoice and delRecord branch on it.
     */
    var voiceName: String = ""

    /**
     * 获取评论信息json体
     */
    private fun getPostCommentRequest(voiceName: String = ""): PostCommentRequest {
        // Content is checked first, so a comment with no text and no attachment fails here with
        // VerifyException before any field is read.
        val content = getCommentContent(voiceName.isNotEmpty(), mImageId.isNotEmpty())
        val isPrivate = isPrivate()
        val isFamous = isFamous()
        val replyId = getReplyId().toString()
        // The voice name gets an "@" prefix, matching the image field: "clip.mp3" becomes
        // "@clip.mp3".
        val voiceStr = if (voiceName == "") "" else "@$voiceName"
        return PostCommentRequest(isFamous, replyId, voiceStr, false, isPrivate, mImageId, content)
    }

    private fun getCommentContent(hasVoice: Boolean, hasPic: Boolean): String {
        var content = commentEt.text.toString()
        val size = content.length
        // Empty text with attachments gets placeholder text; with both voice and image, the image
        // text wins because it is assigned last.
        if (size == 0 && !hasVoice && !hasPic) {
            throw VerifyException("评论内容不能为空")
        } else if (size == 0) {
            if (hasVoice) {
                content = "请听语音"
            }
            if (hasPic) {
                content = "请看图片"
            }
        }
        return content
    }


    fun setPrivate(showOrHide: Boolean) {
        showPrivate = showOrHide
    }


    private fun getReplyId(): Int {
        // With no target the host activity supplies the id; with a target, !! throws if its id is
        // null.
        return if (targetComment == null) {
            (activity as SecretDetailActivity).getReplyId()
        } else {
            targetComment!!.id!!
        }
    }


    override fun refreshUserProfile() {
        // Sends flag 23 on the event bus to ask for a profile refresh.
        BaseEvent().apply {
            flag = 23
            EventBusUtil.post(this)
        }
    }

    private fun isPrivate(): Boolean {
        return isPrivate.isChecked
    }

    private fun isFamous(): Boolean {
        return isRealName.isChecked
    }

    private fun isAdmin(): Boolean {
        return isManager.isChecked
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent) {
        when (event.flag) {
            // Flag 32 puts back the play icon.
            32 -> {
                recordIv.setImageResource(R.mipmap.comment_play)
            }
            // Flag 48 appends a mention: text "hi" and name "Bo" become "hi @Bo ".
            48 -> {
                val name = event.any as String
                commentEt.text.toString().apply {
                    commentEt.setText("$this @$name ")
                }
            }
        }
    }

    val justPromptDialog: JustPromptDialog by lazy { JustPromptDialog() }


    internal fun toShowLocalPicByLuck() {

        // Opens the gallery for one image with the camera allowed, preselecting the current
        // choice; the result arrives as request 1001.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .imageSpanCount(3)
            .selectionMode(PictureConfig.MULTIPLE)
            .previewImage(true)
            .isCamera(true)
            .selectionMedia(mSelectedPics)
            .forResult(1001)
    }


    val mSelectedPics = arrayListOf<LocalMedia>()
    private var mImageId: String = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1001 is handled here; a picker result replaces the previous selection and
        // previews its first image.
        when (requestCode) {
            1001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    mSelectedPics.clear()
                    // 图片选择结果回调
                    PictureSelector.obtainMultipleResult(data).forEach {
                        mSelectedPics.add(it)
                    }
                    if (mSelectedPics.size > 0) {
                        showPicView()
                        ImageLoader.load(this,
                            ImageConfigImpl.Builder {
                                imageView { inputIv }
                                url { mSelectedPics[0].path }
                            }.build()
                        )
                    } else {
                        hidePicView()
                    }
                }
            }
        }
    }

    override fun injectPicName(name: String) {
        // Stored with an "@" prefix and sent as the image field of the comment request.
        mImageId = "@$name"
    }

    override fun clearCommentEt() {
        commentEt.setText("")
    }

    override fun clearPicAndVoice() {
        // Resets attachment state after posting; the recorded file itself is not deleted here.
        mSelectedPics.clear()
        mImageId = ""
        hidePicView()
        voiceName = ""
        mRecorderUtil.clearFilePath()
        hideRecordView()
    }

    override fun injectJx3Emoji(t: List<Jx3Emoji>) {
        mPopupWindowAdapter.setNewData(t)
    }

    private fun showPopupWindow() {
        // The popup drops from the emoji button, shifted 75 dp upward, with top gravity.
        PopupWindowCompat.showAsDropDown(
            mPopupWindow,
            addEmoji,
            0,
            -getDpInt(75),
            Gravity.TOP
        )
    }

    private fun initPopupWindowView() {
        // Builds the popup once, with a vertical list bound to the shared adapter; choosing an
        // item appends its text plus a space and closes the popup.
        LayoutInflater.from(mContext)
            .inflate(R.layout.popup_input_comment, null).apply {
                this.findViewById<RecyclerView>(R.id.popupWindowRecycler)?.also {
                    it.adapter = mPopupWindowAdapter
                    it.layoutManager = LinearLayoutManager(mContext)
                }
                mPopupWindowAdapter.setOnItemClickListener { adapter, view, position ->
                    mPopupWindowAdapter.getItem(position)?.also {
                        addToCommentEt(it.text + " ")
                        mPopupWindow.dismiss()
                    }
                }
                // The popup is focusable, so it takes touches and the back key while shown.
                mPopupWindow = PopupWindow(this, WRAP_CONTENT, WRAP_CONTENT, true)
                mPopupWindow.setOnDismissListener {

                }
                setBackgroundColor(Color.parseColor("#ffffff"))
            }
    }

    fun addToCommentEt(target: String) {
        // The text is rebuilt with the addition at the end, and the cursor is moved to the end.
        commentEt.apply {
            text.toString().also {
                commentEt.setText(it + target)
            }
            setSelection(text.length)
        }
    }

    override fun checkVoice() {
        if (voiceName != "") {
            // With a recording, the voice is uploaded first, once a recording still running is
            // stopped. Without one, the comment is posted at once with an empty voice field.
            if (mRecorderUtil.isRecording()) mRecorderUtil.stopRecord()
            model.uploadVoice(mRecorderUtil.getFilePath())
        } else {
            toTry {
                model.postCommentToSecret(secretId, getPostCommentRequest())
            }
        }
    }

    override fun injectVoice(name: String) {
        // getPostCommentRequest can throw VerifyException, so the request is built inside toTry.
        toTry {
            model.postCommentToSecret(secretId, getPostCommentRequest(name))
        }
    }

    override fun closeLoading() {
        dismissLoading()
    }
}
