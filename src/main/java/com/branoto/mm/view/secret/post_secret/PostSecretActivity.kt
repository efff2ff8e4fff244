/*
 * Composes and submits a post from the text field plus a horizontal strip of tiles for up to three
 * pictures, one voice recording and one video. Side screens for plate, vote, lottery, reward,
 * mentions and topics report back through BaseEvent posts handled in addTopicToEt, which fill the
 * shared PostSecretRequest and the views. On submit, the video goes to PostSecretViewModel, or
 * else the pictures, voice or bare request do. The PostSecretPresenter methods here write upload
 * names into the request or start the next upload or the final post. Every startActivity overload
 * refuses to leave while recording and stops playback first.
 */
package com.branoto.mm.view.secret.post_secret

import android.Manifest
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.branoto.mm.R
import com.branoto.mm.event.ChooseRoomEvent
import com.branoto.mm.helper.annotation.BindEventBus
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.dialog.SingleDialogClickListener
import com.branoto.mm.helper.dialog.single.SingleListDialog
import com.branoto.mm.helper.image.CornersImageConfig
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.helper.utils.FileHelper
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.TimeUtil
import com.branoto.mm.helper.utils.decoration.DecorationVerticalLastMoreWidth
import com.branoto.mm.helper.utils.media.PlayerUtil
import com.branoto.mm.helper.utils.media.RecorderUtil
import com.branoto.mm.helper.utils.watcher.LimitWordCountWatcher
import com.branoto.mm.remote.api.request.secret.Lottery
import com.branoto.mm.remote.api.request.secret.PostSecretRequest
import com.branoto.mm.remote.api.request.secret.Survey
import com.branoto.mm.remote.api.response.InputTip
import com.branoto.mm.remote.api.response.main.community.Topic
import com.branoto.mm.remote.api.response.upload.UploadResponse
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.room.plate_topic.plate_detail.PlateDetailActivity
import com.branoto.mm.view.secret.at_other.AtOtherActivity
import com.branoto.mm.view.secret.mine.MineSecretActivity
import com.branoto.mm.view.secret.post_secret.choose_community.SecretChooseRoomActivity
import com.branoto.mm.view.secret.post_secret.setup_reward.SetupRewardActivity
import com.branoto.mm.view.secret.post_secret.topic.TopicListActivity
import com.branoto.mm.view.secret.post_secret.vote.EditVoteActivity
import com.branoto.mm.view.secret.post_secret.lottery.AppendLotteryActivity
import com.branoto.mm.view.secret.preview.picture.PreviewPictureActivity
import com.branoto.mm.view.secret.preview.video.PreviewVideoActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_post_secret.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.Serializable
import kotlin.random.Random

@BindEventBus
@Suppress("UNCHECKED_CAST")
class PostSecretActivity : BaseActivity(), PostSecretPresenter {

    /**
     * Created on first use. Its isRecording state gates navigation, the picker taps and the voice
     * tile.
     */
    val mRecorderUtil by lazy {
        RecorderUtil(this)
    }
    /**
     * Shared player obtained with the application context. Playback is stopped before any
     * navigation through the startActivity overloads.
     */
    val mPlayerUtil by lazy {
        PlayerUtil.getInstance(applicationContext)
    }
    /**
     * Topics are appended as events arrive, in order of selection. Repeats are kept because the
     * add is unconditional.
     */
    val mSelectedTopics = mutableListOf<Topic>()
    /**
     * Built up across the screen. A roomId of 0 means no plate is chosen, which blocks both
     * submitting and the famous toggle.
     */
    val mPostRequest = PostSecretRequest()
    val mPostAdapter = PostAdapter()
    /**
     * Built on first use with this activity passed in. It provides voiceName, the upload and post
     * calls, and the interval used by recordTime.
     */
    val model by lazy { PostSecretViewModel(this) }
    val justPromptDialog by lazy {
        JustPromptDialog()
    }
    val singleListDialog by lazy {
        SingleListDialog<PostVideoBean>()
    }

    /**
     * Pictures in picker order. Index i matches adapter position i, because picture tiles are
     * inserted at positions 0 to n-1 in the same order and are removed at the same index.
     */
    val mSelectedPics = arrayListOf<LocalMedia>()
    /**
     * plateId, plateTitle and roomId come from the intent and are replaced by the flag 5 event.
     * They are passed back to SecretChooseRoomActivity and to toRoom.
     */
    var plateId = ""
    var plateTitle = ""
    var roomId = ""
    /**
     * Null until a video is picked. While it is set, submit goes through model.postVideo instead
     * of postPicOrVoice, and the last tile shows the video.
     */
    var mSelectedVideo: LocalMedia? = null

    override fun initView() {
        val path = "${filesDir}${File.separator}" +
                "Haiman${File.separator}" +
                "record"
        // Starts as true. toFamous flips it and mirrors it into checkBoxBtn.
        mPostRequest.isFamous = true
        singleListDialog.hideTitle()

        // Missing extras become empty strings, so the checks below never see null.
        plateId = intent.getStringExtra("plateId") ?: ""
        plateTitle = intent.getStringExtra("plateTitle") ?: ""
        roomId = intent.getStringExtra("roomId") ?: ""
        // The plate is preset only when both an id and a title arrived. plateId must then be a
        // numeric string, since toInt throws otherwise; for example "12" sets roomId to 12.
        if (plateId.isNotEmpty() && plateTitle.isNotEmpty()) {
            toPlate.text = plateTitle
            mPostRequest.roomId = plateId.toInt()
        }
        singleListDialog.setDecoration(DecorationVerticalLastMoreWidth())

        // Change animations are off because the voice tile is rebound with notifyItemChanged every
        // second while recording. With them on, each tick would animate the change.
        postRecycler.apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mPostAdapter
            layoutManager = LinearLayoutManager(
                this@PostSecretActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            addItemDecoration(PostSecretDecoration())
        }
    }

    override fun bindListener() {
        super.bindListener()

        // Text is required first, and it is stored in the request before the plate check, so a
        // failed plate check still leaves the content set. A chosen video takes its own path;
        // otherwise pictures, then voice, then the post itself.
        titleBar.setRightTvClickListener {
            val text = contentEt.text.toString()
            if (text.isEmpty()) {
                toastError("说点什么吧")
                return@setRightTvClickListener
            }
            mPostRequest.content = text
            if (mPostRequest.roomId == 0) {
                toastError("请选择合适的板块")
                return@setRightTvClickListener
            }
            showLoading()
            if (mSelectedVideo == null) {
                postPicOrVoice()
            } else {
                model.postVideo(mSelectedVideo!!)
            }
        }

        titleBar.setOnBackClickListener {
            finishThis()
        }
        // The watcher reports a value against the 1314 limit, and the label shows 1314 minus it.
        // For example, 14 gives 1300/1314.
        contentEt.addTextChangedListener(LimitWordCountWatcher(1314) {
            countTv.text = "${1314 - it}/1314字"
        })
        toAt.setOnClickListener {
            startActivity(AtOtherActivity::class.java)
        }
        toTopic.setOnClickListener {
            startActivity(TopicListActivity::class.java)
        }

        // An existing survey is passed along so the vote screen starts from it. Flag 3 in
        // addTopicToEt later stores or clears it.
        toVote.setOnClickListener {
            if (mPostRequest.survey != null) {
                startActivity(EditVoteActivity::class.java){
                    it.putExtra("survey",mPostRequest.survey)
                }
            }else {
                startActivity(EditVoteActivity::class.java)
            }
        }
        // Same pattern for the lottery, sent as Serializable; flag 4 stores or clears it.
        toLottery.setOnClickListener {
            if (mPostRequest.lottery != null) {
                startActivity(AppendLotteryActivity::class.java){
                    it.putExtra("lottery",
                        mPostRequest.lottery as Serializable
                    )
                }
            }else {
                startActivity(AppendLotteryActivity::class.java)
            }
        }

        toPlate.setOnClickListener {
            startActivity(SecretChooseRoomActivity::class.java,
                IntentEntry("roomId", roomId),
                IntentEntry("plateId", plateId)
            )
        }

        toReward.setOnClickListener {
            startActivity(SetupRewardActivity::class.java)
        }

        // The famous flag can be toggled only once roomId is nonzero. Each tap flips it, and the
        // checkbox follows.
        toFamous.setOnClickListener {
            if (mPostRequest.roomId == 0) {
                toastError("该板块暂不支持匿名发帖~")
                return@setOnClickListener
            }
            log("mPostRequest.isFamous=${mPostRequest.isFamous}")
            mPostRequest.isFamous = !mPostRequest.isFamous
            checkBoxBtn.isChecked = mPostRequest.isFamous
        }


        // Option tiles are told apart by their distance from the end: last is video, second to
        // last is voice, third to last is photos. For example, with two pictures the size is 5, so
        // position 4 opens the video picker, 3 the recorder and 2 the photo picker. With three
        // pictures, size-3 is a picture tile and falls into the ITEM_PIC branch.
        mPostAdapter.setOnItemClickListener { adapter, view, position ->
            val size = adapter.data.size
            val itemViewType = adapter.getItemViewType(position)
            if (itemViewType == mPostAdapter.ITEM_OPTION) {
                if (position == size - 1) {
                    // PictureSelector does not go through the startActivity overrides, so the
                    // recording check is repeated here.
                    if (mRecorderUtil.isRecording()) {
                        toastError("正在录音中")
                        return@setOnItemClickListener
                    }
                    toShowLocalVideoByLuck()
                } else if (position == size - 2) {
                    // Audio permission is requested on first use. Only a grant leads to
                    // dealWithRecorder; a refusal shows the prompt dialog.
                    if (!rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                        rxPermissions.request(Manifest.permission.RECORD_AUDIO)
                            .subscribe {
                                if (it) {
                                    dealWithRecorder(position)
                                } else {
                                    justPromptDialog.setMContent("没有录音的权限。")
                                    justPromptDialog.show(
                                        supportFragmentManager,
                                        "JustPromptDialog"
                                    )

                                }
                            }
                    } else {
                        dealWithRecorder(position)
                    }
                } else if (position == size - 3) {
                    if (mRecorderUtil.isRecording()) {
                        toastError("正在录音中")
                        return@setOnItemClickListener
                    }
                    // Storage permission is required before the photo picker opens, with the same
                    // grant-or-prompt handling.
                    if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe {
                                if (it) {
                                    toShowLocalPicByLuck()
                                } else {
                                    justPromptDialog.setMContent("没有访问相册的权限。")
                                    justPromptDialog.show(
                                        supportFragmentManager,
                                        "JustPromptDialog"
                                    )

                                }
                            }
                    } else {
                        toShowLocalPicByLuck()
                    }
                }
            } else if (itemViewType == mPostAdapter.ITEM_PIC) {
                // All picture paths are sent, with the tapped position as the start index. This
                // lines up because picture tiles occupy positions 0 to n-1.
                val images = arrayListOf<String>()
                mSelectedPics.forEach {
                    images.add(it.path)
                }
                startActivity(PreviewPictureActivity::class.java) {
                    it.putExtra("images", images as Serializable)
                    it.putExtra("index", position)
                }
            } else if (itemViewType == mPostAdapter.ITEM_VIDEO) {
                if (mSelectedVideo != null)
                    startActivity(
                        PreviewVideoActivity::class.java,
                        IntentEntry("videoUrl", mSelectedVideo!!.path)
                    )
            }
        }

        mPostAdapter.setOnItemChildClickListener { adapter, view, position ->
            val itemViewType = mPostAdapter.getItemViewType(position)
            if (itemViewType == mPostAdapter.ITEM_PIC) {
                when (view.id) {
                    R.id.delPicBtn -> {
                        // At five or more items the photo option may be missing. For example, pic,
                        // pic, pic, voice, video loses one picture and leaves four items; position
                        // 1 is a picture, so the option is added at index 2. With two pictures
                        // plus three options, the item at itemCount - 3 after removal is already
                        // the option, so nothing is added.
                        if (mPostAdapter.itemCount >= 5) {
                            mPostAdapter.remove(position)
                            // the photo option was dropped while the pictures were full, so add it back
                            if (mPostAdapter.getItemViewType(mPostAdapter.itemCount - 3) != mPostAdapter.ITEM_OPTION) {
                                mPostAdapter.addData(
                                    mPostAdapter.itemCount - 2,
                                    PostSecretItem("", R.mipmap.post_picture, "添加照片", "", item = 2)
                                )
                            }
                        } else {
                            mPostAdapter.remove(position)
                        }

                        // The picture list is trimmed at the same index so it stays aligned with
                        // the tiles.
                        if (position < mSelectedPics.size)
                            mSelectedPics.removeAt(position)
                    }
                }
            } else if (itemViewType == mPostAdapter.ITEM_OPTION) {
                when (view.id) {
                    R.id.delPicBtn -> {
                        // Only the voice tile in the state set by TYPE_TO_PLAYER reacts to delete.
                        // The file is removed and voiceName is cleared, so shouldToPlay turns
                        // false, and the tile returns to the record state.
                        val item = mPostAdapter.getItem(position)
                        if (item?.title == "点击试听") {
                            log(mRecorderUtil.getFilePath())
                            log(FileHelper.deleteFile(mRecorderUtil.getFilePath()).toString())
                            model.voiceName = ""
                            changeRecorderView(TYPE_TO_RECORDER, position)
                        }
                    }
                }
            } else if (itemViewType == mPostAdapter.ITEM_VIDEO) {
                when (view.id) {
                    R.id.delVideo -> {
                        // Clearing the video and swapping the last tile back to an item-2 option
                        // restores the normal submit path and the video picker tap.
                        mSelectedVideo = null
                        mPostAdapter.remove(mPostAdapter.itemCount - 1)
                        mPostAdapter.addData(
                            PostSecretItem(
                                "",
                                R.mipmap.post_video,
                                "添加视频",
                                "",
                                item = 2
                            )
                        )
                    }
                }
            }
        }

        // Row 0 only shows a toast; row 1 opens the video picker.
        singleListDialog.setOnSingleListener(object : SingleDialogClickListener {
            override fun onSingleClick(position: Int) {
                when (position) {
                    0 -> {
                        toastSuccess("开始录制")
                    }

                    1 -> {
                        toShowLocalVideoByLuck()
                    }
                }
            }
        })
    }

    /**
     * Voice tile state machine. With a known voice file and the recorder idle, a tap stops
     * playback or starts it, handing playCompletion and the position to the player. Otherwise a
     * tap stops or starts the recorder through the model. The tile follows each step via
     * changeRecorderView.
     */
    private fun dealWithRecorder(position: Int) {
        if (shouldToPlay()) {
            if (mPlayerUtil.isPlaying()) {
                mPlayerUtil.stop()
                changeRecorderView(TYPE_TO_PLAYER, position)
            } else {
                mPlayerUtil.init(model.voiceName, this, this.playCompletion, position)
                changeRecorderView(TYPE_IS_PLAYING, position)
            }
        } else {
            if (mRecorderUtil.isRecording()) {
                model.stop(this.mRecorderUtil)
                changeRecorderView(TYPE_TO_PLAYER, position)
            } else {
                model.start(this.mRecorderUtil)
                changeRecorderView(TYPE_IS_RECORDING, position)
            }
        }
    }

    /**
     * True only when a voice file name is known and the recorder is idle. While recording, taps
     * always go to the recorder branch.
     */
    private fun shouldToPlay(): Boolean = model.voiceName.isNotEmpty() && !mRecorderUtil.isRecording()

    override fun injectVideo(name: String) {
        mPostRequest.videoId = "@$name"
    }

    /**
     * Pictures come first. When model.postPics returns true, nothing else is started here. When it
     * returns false, the voice is uploaded if one exists, otherwise the request is posted
     * directly.
     */
    override fun postPicOrVoice() {
        if (!model.postPics(mSelectedPics)) {
            if (model.voiceName.isNotEmpty()) {
                postVoice()
            } else {
                model.postSecret(mPostRequest)
            }
        }
    }

    /**
     * Takes a tile position and resets that tile to the listen state.
     */
    val playCompletion: (p: Int) -> Unit = {
        changeRecorderView(TYPE_TO_PLAYER, it)
    }
    /**
     * Voice tile states for changeRecorderView: recording, recorded and ready to play, playing,
     * and empty.
     */
    val TYPE_IS_RECORDING = 1
    val TYPE_TO_PLAYER = 2
    val TYPE_IS_PLAYING = 3
    val TYPE_TO_RECORDER = 4

    /**
     * Each state sets the icon, the title and whether the delete button shows. Only TYPE_TO_PLAYER
     * shows it, so a recording can be deleted only while idle. TYPE_IS_RECORDING also starts the
     * per-second timer, and a null item changes nothing.
     */
    private fun changeRecorderView(type: Int, position: Int) {
        mPostAdapter.getItem(position)?.let { item ->
            if (type == TYPE_IS_RECORDING) {
                item.picId = R.mipmap.stop
                item.title = "00:00"
                item.showDel = false
                mPostAdapter.notifyItemChanged(position)
                recordTime(position)
            } else if (type == TYPE_TO_PLAYER) {
                item.picId = R.mipmap.play_voice
                item.title = "点击试听"
                item.showDel = true
                mPostAdapter.notifyItemChanged(position)
            } else if (type == TYPE_IS_PLAYING) {
                item.picId = R.mipmap.stop
                item.title = "播放中"
                item.showDel = false
                mPostAdapter.notifyItemChanged(position)
            } else if (type == TYPE_TO_RECORDER) {
                item.picId = R.mipmap.post_voice
                item.title = "添加录音"
                item.showDel = false
                mPostAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Each second, the tile title is advanced by TimeUtil.timePlusOne, starting from the 00:00 set
     * when recording began. An empty result leaves the title unchanged. The position is fixed when
     * the timer starts.
     */
    private fun recordTime(position: Int) {
        model.interval(1000) {
            mPostAdapter.getItem(position)?.let { item ->
                val timePlusOne = TimeUtil.timePlusOne(item.title)
                if (timePlusOne.isNotEmpty()) {
                    item.title = timePlusOne
                    mPostAdapter.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Opens for up to three images, with the camera offered. The current selection is passed in so
     * it shows as selected, and the result arrives under request code 1001.
     */
    private fun toShowLocalPicByLuck() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(3)
            .imageSpanCount(3)
            .selectionMode(PictureConfig.MULTIPLE)
            .previewImage(true)
            .isCamera(true)
            .selectionMedia(mSelectedPics)
            .forResult(1001)
    }

    /**
     * Opens for a single video with videoQuality 0, passing the current video if there is one. The
     * result arrives under request code 1004.
     */
    private fun toShowLocalVideoByLuck() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .imageSpanCount(3)
            .selectionMode(PictureConfig.SINGLE)
            .previewVideo(true)
            .isCamera(true)
            .videoQuality(0)
            .selectionMedia(listOfNotNull(mSelectedVideo))
            .forResult(1004)
    }

    /**
     * Fills the text from an optional content extra, builds the option tiles and dialog rows from
     * the model, and sets a hint.
     */
    override fun loadData(isRefresh: Boolean) {
        intent.getStringExtra("content")?.let {
            contentEt.setText(it)
        }
        mPostAdapter.setNewData(model.getRecyclerOptionData())
        singleListDialog.setData(model.getSingleListData())
        contentEt.hint = getInputTip()
    }

    /**
     * Reads an InputTip JSON from the app preferences and picks one post at random. No stored JSON
     * or no posts gives an empty hint. For example, posts A and B build A, A, B, so A is chosen
     * two times in three.
     */
    private fun getInputTip(): String {
        val pref = getSharedPreferences("app", Context.MODE_PRIVATE)
        val json = pref.getString("INPUT_TIP", "") ?: ""
        val inputTip = if (json.isNotEmpty()) {
            GsonUtil.fromJson(json, InputTip::class.java)
        } else null
        val data = arrayListOf<String>()
        // the first tip is added twice so it is picked more often
        inputTip?.posts?.forEachIndexed { index, s ->
            if (index == 0) {
                data.add(s)
            }
            data.add(s)
        }
        if (data.isEmpty()) {
            return ""
        }
        return data[Random.nextInt(data.size)]
    }

    /**
     * A roomId of -1 opens MineSecretActivity with subType mine and closes this screen. Any other
     * plate opens its detail page while this activity stays open.
     */
    override fun toRoom() {
        if (mPostRequest.roomId == -1) {
            startActivity(MineSecretActivity::class.java, IntentEntry("subType", "mine"))
            finishThis()
        } else
            startActivity(
                PlateDetailActivity::class.java,
                IntentEntry("plateId", mPostRequest.roomId.toString()),
                IntentEntry("roomId", roomId)
            )
    }

    /**
     * All four startActivity overloads share one guard: they refuse with a toast while recording
     * and stop any playback before leaving. The button handlers and toRoom go through them.
     */
    override fun <T : AppCompatActivity> startActivity(clazz: Class<T>) {
        if (checkRecorder()) {
            return
        }
        checkPlayer()
        super.startActivity(clazz)
    }

    override fun <T : AppCompatActivity> startActivity(clazz: Class<T>, flag: Int) {
        if (checkRecorder()) {
            return
        }
        checkPlayer()
        super.startActivity(clazz, flag)
    }

    override fun <T : AppCompatActivity> startActivity(clazz: Class<T>, vararg entries: IntentEntry) {
        if (checkRecorder()) {
            return
        }
        checkPlayer()
        super.startActivity(clazz, *entries)
    }

    override fun <T : AppCompatActivity> startActivity(
        clazz: Class<T>,
        useIntent: (Intent) -> Unit
    ) {
        if (checkRecorder()) {
            return
        }
        checkPlayer()
        super.startActivity(clazz, useIntent)
    }

    /**
     * True means the caller must not navigate.
     */
    private fun checkRecorder(): Boolean {
        if (mRecorderUtil.isRecording()) {
            toastError("正在录制语音")
            return true
        }
        return false
    }

    private fun checkPlayer() {
        if (mPlayerUtil.isPlaying())
            mPlayerUtil.stop()
    }

    override fun postSecret() {
        model.postSecret(mPostRequest)
    }

    override fun postVoice() {
        // A recording still running is stopped first, so its whole file is uploaded.
        if (mRecorderUtil.isRecording()) mRecorderUtil.stopRecord()
        model.postVoice(mRecorderUtil.getFilePath())
    }

    override fun injectPics(uploads: MutableList<UploadResponse>) {
        uploads.forEachIndexed { index, uploadResponse ->
            if (mPostRequest.imageId.isEmpty())
                mPostRequest.imageId += "@${uploadResponse.name}"
            else
                mPostRequest.imageId += ";@${uploadResponse.name}"
        }
    }

    /**
     * Same @ prefix as injectVideo.
     */
    override fun injectVoice(name: String) {
        mPostRequest.voiceId = "@$name"
    }

    override fun clearPics() {
        mPostRequest.imageId = ""
    }

    override fun getLayoutId(): Int = R.layout.activity_post_secret

    override fun needLoadingView(): Boolean = true

    /**
     * Picture result: the option tiles are rebuilt, the selection is replaced, and each picture is
     * inserted at its own index at the front.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            mPostAdapter.setNewData(model.getRecyclerOptionData())
            mSelectedPics.clear()
            val selectedPics = PictureSelector.obtainMultipleResult(data)
            selectedPics.forEachIndexed { index, it ->
                mSelectedPics.add(it)
                mPostAdapter.addData(
                    index,
                    PostSecretItem(it.path, 0, "", "", item = mPostAdapter.ITEM_PIC)
                )
            }
            // A chosen video keeps its tile in place of the rebuilt "add video" option.
            showVideoTile()
            // Six items means three pictures plus three options. Index 3 is then the photo option
            // and is removed, which stops a fourth pick. Two pictures give five items and keep it.
            if (mPostAdapter.itemCount > 5) {
                mPostAdapter.remove(3)
            }
        }
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            PictureSelector.obtainMultipleResult(data).forEachIndexed { index, it ->
                mSelectedVideo = it
                log("requestCode == REQUEST_CODE_CHOOSE_VIDEO:::$index")
            }
            // When several items come back, only the last one is kept.
            showVideoTile()
        }
    }

    /**
     * With a video chosen, the last adapter item, the video option, is replaced by the video tile.
     */
    private fun showVideoTile() {
        mSelectedVideo?.let {
            // Whatever is last gets removed. Calling this again with a video tile already there
            // swaps the old tile for the new one.
            mPostAdapter.remove(mPostAdapter.itemCount - 1)
            val path = it.path
            mPostAdapter.addData(
                PostSecretItem(
                    path,
                    0,
                    "",
                    "",
                    item = mPostAdapter.ITEM_VIDEO
                )
            )
        }
    }

    /**
     * Stopping the recorder here keeps it from running after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mRecorderUtil.stopRecord()
    }


    /**
     * Routes events by flag. The payload type depends on the flag and is cast directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addTopicToEt(baseEvent: BaseEvent) {
        when (baseEvent.flag) {
            // Appends @, the name and a space, then moves the cursor to the end.
            48 -> {
                val atName = baseEvent.any as String?
                val text = contentEt.text
                text.append("@" + atName + " ")
                contentEt.setSelection(text.length)
            }

            // Adds the topic with one space before it if text exists; text hi and topic x give "hi
            // #x# ". The whole text is reset and the cursor moved to the end.
            2 -> {
                val topic = baseEvent.any as Topic
                mSelectedTopics.add(topic)
                val text = contentEt.text
                contentEt.setText(
                    "$text${if (text.isNotEmpty()) " " else ""}#${
                        topic.text
                    }# "
                )
                contentEt.setSelection(contentEt.text.length)
            }
            // A null survey clears the request field and restores the default icon.
            3 -> {
                val survey = baseEvent.any as Survey?
                if (survey != null) {
                    mPostRequest.survey = survey
                    toVote.setImageResource(R.mipmap.vote_later)
                } else {
                    mPostRequest.survey = null
                    toVote.setImageResource(R.mipmap.vote_pre)
                }
            }
            4 -> {
                val lottery = baseEvent.any as Lottery?
                if (lottery != null) {
                    mPostRequest.lottery = lottery
                    toLottery.setImageResource(R.mipmap.lottery_later)
                } else {
                    mPostRequest.lottery = null
                    toLottery.setImageResource(R.mipmap.lottery_pre)
                }
            }
            // Sets the request roomId from the numeric plateId and keeps plateId, roomId and
            // plateTitle for the next plate screen and for toRoom.
            5 -> {
                val e = baseEvent.any as ChooseRoomEvent?
                e?.let {
                    mPostRequest.roomId = it.plateId.toInt()
                    toPlate.text = it.plateTitle
                    plateId = "${it.plateId}"
                    roomId = it.roomId
                    plateTitle = it.plateTitle
                }
            }
            // An empty or null score resets the label, and that value is still stored as
            // numReward.
            6 -> {
                val rewardScore = baseEvent.any as String?
                toReward.text = if (rewardScore.isNullOrEmpty()) {
                    "设置悬赏"
                } else {
                    "悬赏：" + rewardScore
                }
                mPostRequest.numReward = rewardScore
            }
        }
    }

    /**
     * Tile adapter with three view types. The item field of PostSecretItem picks the type, and
     * null or any other value falls back to the option layout.
     */
    inner class PostAdapter : BaseQuickAdapter<PostSecretItem, BaseViewHolder>(arrayListOf()) {

        val ITEM_PIC = 1
        val ITEM_OPTION = 2
        val ITEM_VIDEO = 3

        init {
            multiTypeDelegate = object : MultiTypeDelegate<PostSecretItem>() {
                override fun getItemType(t: PostSecretItem?): Int {
                    t?.item?.let {
                        return when (it) {
                            1 -> ITEM_PIC
                            2 -> ITEM_OPTION
                            3 -> ITEM_VIDEO
                            else -> ITEM_OPTION
                        }
                    }
                    return ITEM_OPTION
                }
            }

            multiTypeDelegate.registerItemType(ITEM_PIC, R.layout.item_post_secret_pics)
                .registerItemType(ITEM_OPTION, R.layout.item_post_secret_options)
                .registerItemType(ITEM_VIDEO, R.layout.item_post_secret_video)
        }

        /**
         * Picture and video tiles load their path with 3dp corners and register their delete
         * button. Option tiles register delete only when showDel is true, so its child click can
         * fire only then.
         */
        override fun convert(helper: BaseViewHolder, item: PostSecretItem?) {
            item?.let {
                val itemViewType = helper.itemViewType
                if (itemViewType == ITEM_PIC) {
                    ImageLoader.loadCorners(mContext, CornersImageConfig.Builder {
                        url = item.path
                        imageView = helper.getView<ImageView>(R.id.addedPic)
                        radius {
                            DensityUtil.dp2pxInt(mContext, 3f)
                        }
                    }.build())
                    helper.addOnClickListener(R.id.delPicBtn)
                } else if (itemViewType == ITEM_OPTION) {
                    helper.setText(R.id.optionTitle, item.title)
                    helper.setImageResource(R.id.optionIv, item.picId)
                    if (item.showDel) {
                        helper.setVisible(R.id.delPicBtn, true)
                        helper.addOnClickListener(R.id.delPicBtn)
                    } else
                        helper.setVisible(R.id.delPicBtn, false)

                } else if (itemViewType == ITEM_VIDEO) {
                    ImageLoader.loadCorners(mContext, CornersImageConfig.Builder {
                        url = item.path
                        imageView = helper.getView<ImageView>(R.id.videoPic)
                        radius {
                            DensityUtil.dp2pxInt(mContext, 3f)
                        }
                    }.build())
                    helper.addOnClickListener(R.id.delVideo)
                } else {}
            }
        }
    }

}
