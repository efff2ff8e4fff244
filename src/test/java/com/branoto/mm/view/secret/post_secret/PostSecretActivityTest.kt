/*
 * Drives the post-writing screen end to end under Robolectric against the test backend. Each test
 * registers a fresh member and opens the screen. It then fills the screen in directly or follows
 * it to its helper screens, the plate chooser, vote, lottery, topic, reward and media pickers, and
 * sends the post, reading it back through the real API. The helpers share one pattern: act on a
 * view, then poll with Host.idleUntil until the effect shows, since replies and started activities
 * arrive later. member runs before postScreen in every test, so the login and the stored profile
 * and options are in place when the screen opens, and each test uses its own phone so one case's
 * posts and points do not mix into another's read-back.
 */
package com.branoto.mm.view.secret.post_secret

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.helper.network.NetManager
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.HandlerWithToken
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.secret.SecretDetailResponse
import com.branoto.mm.view.room.plate_topic.plate_detail.PlateDetailActivity
import com.branoto.mm.view.secret.post_secret.choose_community.SecretChooseRoomActivity
import com.branoto.mm.view.secret.post_secret.lottery.AppendLotteryActivity
import com.branoto.mm.view.secret.post_secret.setup_reward.SetupRewardActivity
import com.branoto.mm.view.secret.post_secret.topic.TopicListActivity
import com.branoto.mm.view.secret.post_secret.vote.EditVoteActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PostSecretActivityTest {

    /**
     * Runs after every test: stopKoin clears Koin's global context, so the next test's startup
     * does not find one already running.
     */
    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    /**
     * Builds a new Retrofit client on every call, aimed at the test backend's base URL with
     * HandlerWithToken, and returns a service for the given interface; callers block on its first
     * emission.
     */
    private fun <T> api(cls: Class<T>): T = NetManager.getRetrofit(Host.backend.baseUrl(), HandlerWithToken()).create(cls)

    /** A logged-in, registered member of the jx3 circle, with the profile and options the app keeps after the splash. */
    private fun member(phone: String) {
        // The member is logged in before any of the API calls below go out.
        TestBackend.loggedIn(phone)
        // The real name is a fixed prefix plus the phone's last four digits, so a phone ending
        // 0001 gets the prefix followed by 0001 and each member's name differs; blockingFirst
        // waits for the server's reply.
        api(MainService::class.java).putUserProfile(UpdateUserProfile(gender = 1, firstGame = "jx3", realName = "发帖" + phone.takeLast(4))).blockingFirst()
        // Reads the profile and options back from the server and stores them as JSON under the
        // app's keys; commit writes synchronously, so they are on disk before any activity opens.
        TestBackend.appSp().edit()
            .putString("SPKEY_USER_PROFILE", GsonUtil.toJson(TestBackend.loginService().getUserProfile().blockingFirst().data!!))
            .putString("SPKEY_USER_OPTIONS", GsonUtil.toJson(api(MainService::class.java).getUserOptions().blockingFirst().data!!))
            .commit()
    }

    /** The post screen as a plate page opens it (plate 2 "情感" of jx3). */
    private fun postScreen(plate: Boolean = true): PostSecretActivity {
        // Without the plate extras the screen starts with no plate chosen, which the chooser and
        // refusal tests rely on.
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), PostSecretActivity::class.java)
        if (plate) intent.putExtra("plateId", "2").putExtra("plateTitle", "情感").putExtra("roomId", "jx3")
        return Host.open(PostSecretActivity::class.java, intent)
    }

    /**
     * performClick returns true only when a click listener ran, so the assertion fails if the view
     * has none.
     */
    private fun click(a: Activity, id: Int) = assertTrue(a.findViewById<View>(id).performClick())

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /**
     * Reads the text of the custom toast layout; gives an empty string when no toast was shown or
     * it lacks that view.
     */
    private fun lastToast(): String =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastContent)?.text?.toString() ?: ""

    private fun row(a: Activity, recycler: Int, position: Int): View {
        val rv = a.findViewById<RecyclerView>(recycler)
        // A RecyclerView binds no rows until it is measured and laid out; one fixed 1080 by 1920
        // pass binds the rows that fit, and findViewHolderForAdapterPosition gives null for any
        // other, which the !! turns into a failure.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun clickItem(a: Activity, recycler: Int, position: Int) = assertTrue(row(a, recycler, position).performClick())

    /** The picker that [post] opened for its result, once it has. */
    private fun picker(post: PostSecretActivity): ShadowActivity.IntentForResult {
        // nextStartedActivityForResult takes intents off the queue one by one; those without an
        // explicit component are dropped and polling goes on, and the elvis keeps the first picker
        // intent found across later rounds.
        var started: ShadowActivity.IntentForResult? = null
        assertTrue("the picker opens", Host.idleUntil {
            started = started ?: shadowOf(post).nextStartedActivityForResult?.takeIf { it.intent.component != null }
            started != null
        })
        return started!!
    }

    /** Taps a picture, voice or video option as a user does, a moment after the last tap: the picker ignores one within 800 ms of real time. */
    private fun tapMedia(post: PostSecretActivity, position: Int) {
        // The wait is on the wall clock, not on Robolectric's scheduler, so the thread really
        // sleeps; 850 ms leaves a 50 ms margin over the 800 ms window.
        Thread.sleep(850)
        clickItem(post, R.id.postRecycler, position)
    }

    /** Sends the post and returns it as the backend now shows it (the newest of "mine"). */
    private fun send(post: PostSecretActivity): SecretDetailResponse {
        // rightTv sends; the screen finishing is what shows the post was accepted.
        click(post, R.id.rightTv)
        assertTrue("the post goes out", Host.idleUntil { post.isFinishing })
        // Index 0 of "mine" is taken as the post just sent, so this member must post nothing else
        // between the send and this read.
        val mine = api(MainService::class.java).getSecrets("mine").blockingFirst().data!!
        // The list entry is only used for its id; the survey, lottery, media and topic checked by
        // the tests come from the post fetched by that id.
        return api(MainService::class.java).getSecretById(mine[0].id.toString()).blockingFirst().data!!
    }

    @Test
    fun textPostedToAChosenPlateIsReadBackAndItsPlateOpens() {
        member("13900400001")
        // Opened with no plate, so the plate has to come from the chooser screen.
        val post = postScreen(plate = false)
        click(post, R.id.toPlate)
        val choose = Host.followStarted(post) as SecretChooseRoomActivity
        assertTrue("rooms load", Host.idleUntil { choose.mRoomAdapter.data.isNotEmpty() })
        // Picks the jx3 room, then the plate by title; indexOfFirst gives -1 when nothing matches,
        // and row then fails on the null holder.
        clickItem(choose, R.id.roomRecycler, choose.mRoomAdapter.data.indexOfFirst { it.id == "jx3" })
        clickItem(choose, R.id.plateRecycler, choose.mPlateAdapter.data.indexOfFirst { it.title == "情感" })
        assertTrue(choose.isFinishing)
        assertEquals("情感", post.findViewById<TextView>(R.id.toPlate).text.toString())

        type(post, R.id.contentEt, "第一次在情感板块说话")
        val sent = send(post)
        assertEquals("第一次在情感板块说话", sent.content)
        assertEquals("情感", sent.room!!.title)
        // After sending, the screen opens the chosen plate's detail; its plateId comes from the
        // chooser, since no extras were passed in.
        val next = shadowOf(post).nextStartedActivity
        assertEquals(PlateDetailActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("plateId"))
    }

    @Test
    fun voteAndLotteryEditedOnTheirScreensGoOutWithThePost() {
        member("13900400002")
        val post = postScreen()
        click(post, R.id.toVote)
        val vote = Host.followStarted(post) as EditVoteActivity
        type(vote, R.id.voteTitleEt, "今晚打什么")
        // The vote editor offers at least two option rows from the start, so both options are
        // typed straight into rows 0 and 1.
        row(vote, R.id.recyclerView, 0).findViewById<EditText>(R.id.voteOptionEt).setText("副本")
        row(vote, R.id.recyclerView, 1).findViewById<EditText>(R.id.voteOptionEt).setText("竞技场")
        click(vote, R.id.rightTv)
        assertTrue(vote.isFinishing)

        click(post, R.id.toLottery)
        val lottery = Host.followStarted(post) as AppendLotteryActivity
        type(lottery, R.id.lotteryTitle, "小黄鸡")
        // The quantity is typed as text and must come back from the server as the number 2.
        type(lottery, R.id.lotteryNum, "2")
        click(lottery, R.id.rightTv)
        assertTrue(lottery.isFinishing)

        type(post, R.id.contentEt, "投票加抽奖")
        val sent = send(post)
        // Survey and lottery were set on their own screens, so finding them on the sent post shows
        // their results were carried back into the request.
        assertEquals("今晚打什么", sent.survey!!.title)
        assertEquals(listOf("副本", "竞技场"), sent.survey!!.options)
        assertEquals("小黄鸡", sent.lottery!!.name)
        assertEquals(2, sent.lottery!!.num)
    }

    @Test
    fun aTopicPickedFromTheListIsWrittenIntoTheText() {
        member("13900400003")
        val post = postScreen()
        click(post, R.id.toTopic)
        val topics = Host.followStarted(post) as TopicListActivity
        // Waits for the full topic list before searching, so the filter below has something to
        // remove.
        assertTrue("topics load", Host.idleUntil { Host.visibleTexts(topics).any { it.endsWith("今天你上线了吗") } })
        type(topics, R.id.searchEt, "qyfx")
        // Only the two known topic texts are looked at, with their leading # signs stripped; the
        // check passes once the search has filtered the second away and only the matching one
        // remains.
        assertTrue("the search keeps only the matching topic", Host.idleUntil {
            Host.visibleTexts(topics).filter { it.endsWith("奇遇分享") || it.endsWith("今天你上线了吗") }.map { it.trimStart('#') } == listOf("奇遇分享")
        })
        clickItem(topics, R.id.recyclerView, 0)
        // Picking a topic writes it into the text as #name# with a trailing space, and the sent
        // post carries that topic's id.
        assertEquals("#${post.mSelectedTopics[0].text}# ", post.findViewById<EditText>(R.id.contentEt).text.toString())
        assertEquals(post.mSelectedTopics[0].id, send(post).topicId)
    }

    @Test
    fun aRewardWithinTheBalanceIsOfferedWithThePost() {
        member("13900400004")
        val post = postScreen()
        click(post, R.id.toReward)
        val reward = Host.followStarted(post) as SetupRewardActivity
        // 3 is below the lower bound of 5, so a prompt shows instead of the screen closing.
        type(reward, R.id.rewardEt, "3")
        click(reward, R.id.rightTv)
        assertTrue(Host.idleUntil { reward.supportFragmentManager.findFragmentByTag(reward.justPromptDialog.dialogTag) != null })
        assertEquals("悬赏积分不可低于 5 分", reward.justPromptDialog.mContent)
        // The prompt must be fully removed before the next try, or the isAdded wait below would
        // pass on the old one.
        reward.justPromptDialog.dismiss()
        assertTrue(Host.idleUntil { !reward.justPromptDialog.isAdded })
        // 100000 lies beyond the member's balance, so the upper-bound prompt shows.
        type(reward, R.id.rewardEt, "100000")
        click(reward, R.id.rightTv)
        assertTrue(Host.idleUntil { reward.justPromptDialog.isAdded })
        assertTrue(reward.justPromptDialog.mContent.startsWith("悬赏积分不可高于"))
        // 5 is accepted: the screen closes and the reward button on the post screen shows the
        // amount.
        type(reward, R.id.rewardEt, "5")
        click(reward, R.id.rightTv)
        assertTrue(reward.isFinishing)
        assertEquals("悬赏：5", post.findViewById<TextView>(R.id.toReward).text.toString())

        // The balance is read just before sending, so the drop of exactly 5 is the reward taken
        // when the post goes out.
        val before = TestBackend.loginService().getUserProfile().blockingFirst().data!!.point
        type(post, R.id.contentEt, "求一个副本攻略")
        send(post)
        assertEquals(before - 5, TestBackend.loginService().getUserProfile().blockingFirst().data!!.point)
    }

    @Test
    fun picturesPickedInTheGalleryAreUploadedWithThePost() {
        member("13900400005")
        val post = postScreen()
        // Position 0 is the picture option; the first tap asks for permissions, which must be
        // granted before the picker opens.
        tapMedia(post, 0)
        assertTrue(Host.idleUntil { Host.grantRequestedPermissions(post) })
        val gallery = picker(post)
        // Writes a 64-byte file into the app cache and hands its path back as the gallery result,
        // the way the picker returns one.
        val png = File(post.cacheDir, "pick.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val media = LocalMedia().apply { path = png.path }
        shadowOf(post).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        assertEquals(4, post.mPostAdapter.itemCount)

        type(post, R.id.contentEt, "晒图")
        val sent = send(post)
        // The stored image is a URL on the test backend rather than the local path, so the file
        // was uploaded with the post; the URL doubles as the failure message.
        assertEquals(1, sent.images!!.size)
        assertTrue(sent.images!![0], sent.images!![0].startsWith(Host.backend.baseUrl()))
    }

    @Test
    fun thePostIsRefusedWithoutTextOrPlate() {
        member("13900400006")
        // With no plate and no text, the empty-text toast comes first; the plate toast only shows
        // once text is typed.
        val post = postScreen(plate = false)
        click(post, R.id.rightTv)
        assertEquals("说点什么吧", lastToast())
        type(post, R.id.contentEt, "没有板块")
        click(post, R.id.rightTv)
        assertEquals("请选择合适的板块", lastToast())
        // toFamous is also refused by toast while no plate is chosen, and none of the three taps
        // closes the screen.
        click(post, R.id.toFamous)
        assertEquals("该板块暂不支持匿名发帖~", lastToast())
        assertTrue(!post.isFinishing)
    }

    @Test
    fun voteAndLotteryEditorsRefuseIncompleteInput() {
        member("13900400007")
        // Both editors are opened directly, not through the post screen, since only their own
        // checks are tested.
        val vote = Host.open(EditVoteActivity::class.java)
        type(vote, R.id.voteTitleEt, "投")
        click(vote, R.id.rightTv)
        assertEquals("投票标题至少两个字", lastToast())
        // With only the starting option rows, turning on multipleOption is refused because fewer
        // than three options exist.
        click(vote, R.id.multipleOption)
        assertEquals("可用选项少于三个不可设置多选", lastToast())
        assertTrue(!vote.isFinishing)

        val lottery = Host.open(AppendLotteryActivity::class.java)
        type(lottery, R.id.lotteryTitle, "鸡")
        click(lottery, R.id.rightTv)
        assertEquals("奖品名称至少两个字", lastToast())
        // A valid name moves the refusal on to the missing quantity.
        type(lottery, R.id.lotteryTitle, "小黄鸡")
        click(lottery, R.id.rightTv)
        assertEquals("请输入奖品数量", lastToast())
        assertTrue(!lottery.isFinishing)
    }

    @Test
    fun aVideoPickedWithPicturesKeepsItsTileAndItsOwnPicker() {
        member("13900400008")
        val post = postScreen()
        // Writes a 64-byte file in the cache under the given name and wraps its path in a
        // LocalMedia.
        fun media(name: String) = LocalMedia().apply { path = File(post.cacheDir, name).apply { writeBytes(ByteArray(64)) }.path }

        tapMedia(post, 0)
        assertTrue(Host.idleUntil { Host.grantRequestedPermissions(post) })
        shadowOf(post).receiveResult(picker(post).intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media("a.png"))))

        // The last tile opens the video picker; permissions were granted on the first tap, so no
        // grant is needed here.
        tapMedia(post, post.mPostAdapter.itemCount - 1)
        val videoPicker = picker(post)
        // PictureSelectionConfig is read as a shared singleton; its selection must hold none of
        // the pictures already picked when the video picker opens.
        assertTrue("no picture is preselected as the video", PictureSelectionConfig.getInstance().selectionMedias.isEmpty())
        val video = media("v.mp4")
        shadowOf(post).receiveResult(videoPicker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(video)))

        // A further pick returns two pictures; the video must stay the adapter's last item with
        // its own path rather than be displaced by them.
        tapMedia(post, 1)
        shadowOf(post).receiveResult(picker(post).intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media("a.png"), media("b.png"))))
        val last = post.mPostAdapter.data.last()
        assertEquals(post.mPostAdapter.ITEM_VIDEO, last.item)
        assertEquals(video.path, last.path)
    }

    @Test
    fun aVoiceStillRecordingIsStoppedAndSentWithThePost() {
        member("13900400009")
        val post = postScreen()
        // Position 1 is the voice option; once permission is granted the recorder starts by
        // itself.
        tapMedia(post, 1)
        assertTrue(Host.idleUntil { Host.grantRequestedPermissions(post) })
        assertTrue(Host.idleUntil { post.mRecorderUtil.isRecording() })
        // what the microphone has written so far
        File(post.mRecorderUtil.getFilePath()).writeBytes(ByteArray(64))

        type(post, R.id.contentEt, "边录边发")
        // The send happens while the recorder still runs: it must be stopped first, and the post
        // must still go out with a voice.
        val sent = send(post)
        assertTrue("the recording ends before it is sent", !post.mRecorderUtil.isRecording())
        assertTrue("the post has its voice", !sent.voice.isNullOrEmpty())
    }
}
