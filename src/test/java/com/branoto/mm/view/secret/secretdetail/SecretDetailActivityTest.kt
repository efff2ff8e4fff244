/*
 * Tests the secret detail screen against the test backend, covering reading, commenting and
 * replying, praise, rewards, the operate dialog's actions, votes, moderation, media parts and
 * sharing. SecretData builds users, posts and comments through the API and reads the server side
 * back. open logs a user in, stores the input tips and starts the screen. Many tests wait for
 * firstComment to show, as the sign that the secret has loaded, before tapping anything, then
 * check both the screen and what the server reports. A second class stops the backend to test a
 * failing comment page.
 */
package com.branoto.mm.view.secret.secretdetail

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.style.ImageSpan
import com.branoto.mm.view.enter.flash.FlashActivity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.branoto.mm.helper.dialog.report.ReportDialog
import com.branoto.mm.helper.dialog.single.SingleListDialog
import com.branoto.mm.helper.dialog.wechat.ShareDialog
import androidx.fragment.app.DialogFragment
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.view.secret.block.BlockActivity
import com.branoto.mm.view.secret.preview.picture.PreviewPictureActivity
import com.branoto.mm.view.secret.secretdetail.lottery.LotteryFragment
import com.branoto.mm.view.secret.secretdetail.manager.ManagerOperateFragment
import com.branoto.mm.view.secret.secretdetail.record.RecordFragment
import com.branoto.mm.view.secret.secretdetail.video.VideoFragment
import com.branoto.mm.view.secret.secretdetail.vote.VoteDisplayFragment
import org.robolectric.Shadows.shadowOf
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.view.secret.SecretData
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecretDetailActivityTest {

    private val author = "13900300001"
    private val reader = "13900300002"

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    /**
     * Logs the phone in and stores the backend's input tips JSON under INPUT_TIP; with tips false
     * it puts null, which SharedPreferences treats as removing the key.
     */
    private fun open(phone: String, id: Int, tips: Boolean = true): SecretDetailActivity {
        SecretData.loggedIn(phone)
        TestBackend.appSp().edit().putString("INPUT_TIP", if (tips) SecretData.call(phone, "GET", "secret/input-tips").toString() else null).commit()
        val intent = Intent(RuntimeEnvironment.getApplication(), SecretDetailActivity::class.java).putExtra("id", id.toString())
        return Host.open(SecretDetailActivity::class.java, intent)
    }

    /** Opens the comment panel from the bar below the loaded secret; its text field. */
    private fun openInputPanel(detail: SecretDetailActivity): EditText {
        // Waiting for firstComment makes sure the secret has loaded before the bar is tapped.
        assertTrue(Host.idleUntil { detail.findViewById<TextView>(R.id.firstComment).isShown })
        detail.findViewById<TextView>(R.id.bottomEtView).performClick()
        // commentEt is looked up with a safe call, since findViewById gives null until the panel
        // is inflated.
        assertTrue(Host.idleUntil { detail.findViewById<EditText>(R.id.commentEt)?.isShown == true })
        return detail.findViewById(R.id.commentEt)
    }

    private fun comments(a: SecretDetailActivity) = SecretData.rows(a.findViewById<RecyclerView>(R.id.recyclerView)).size

    @Test
    fun readsTheSecretWithItsComments() {
        SecretData.user(author, "j3作者")
        SecretData.user(reader, "j3读者")
        val id = SecretData.post(author, "j3读帖子的内容")
        SecretData.comment(reader, id, "j3第一条评论")

        val detail = open(reader, id)

        assertTrue(Host.idleUntil { comments(detail) == 1 })
        assertEquals("j3作者", detail.findViewById<TextView>(R.id.userName).text.toString())
        assertEquals("j3读帖子的内容", detail.findViewById<TextView>(R.id.content).text.toString())
        // The heading counts the one comment made before the screen opened.
        assertEquals("评论 (1)", detail.findViewById<TextView>(R.id.commentNumber).text.toString())
    }

    @Test
    fun praisesAComment() {
        SecretData.user(author, "j3作者")
        SecretData.user(reader, "j3读者")
        val id = SecretData.post(author, "j3评论被赞的帖子")
        SecretData.comment(author, id, "j3楼主的评论")
        val detail = open(reader, id)
        val list = detail.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(Host.idleUntil { SecretData.rows(list).size == 1 })

        SecretData.row(list, 0).findViewById<View>(R.id.praiseComment).performClick()

        // The row's data is read as CommentsResponse to check the adapter's own state, then the
        // server's praise flag and count of 1.
        assertTrue(Host.idleUntil { (SecretData.rows(list)[0] as com.branoto.mm.remote.api.response.comment.CommentsResponse).isPraised })
        val onServer = SecretData.call(reader, "GET", "secret/posts/$id/comments").asJsonArray[0].asJsonObject
        assertTrue(onServer.get("isPraised").asBoolean)
        assertEquals(1, onServer.get("num_praise").asInt)
    }

    @Test
    fun commentsThroughTheInputPanel() {
        SecretData.user(author, "j3作者")
        SecretData.user(reader, "j3读者")
        val id = SecretData.post(author, "j3等评论的帖子")
        val detail = open(reader, id)
        openInputPanel(detail).setText("j3新评论")
        detail.findViewById<TextView>(R.id.postBtn).performClick()

        assertTrue(Host.idleUntil { comments(detail) == 1 })
        assertEquals("评论成功", SecretData.toast())
        val onServer = SecretData.call(author, "GET", "secret/posts/$id/comments").asJsonArray
        assertEquals("j3新评论", onServer[0].asJsonObject.get("content").asString)
        // reply_id 0 marks a top-level comment; a reply carries the id of the comment it answers,
        // as repliesToATappedComment checks.
        assertEquals(0, onServer[0].asJsonObject.get("reply_id").asInt)
    }

    @Test
    fun theInputPanelOpensWhenNoInputTipsAreStored() {
        SecretData.user(author, "j3作者")
        // With tips false the INPUT_TIP key is gone, and the panel must still open.
        val detail = open(author, SecretData.post(author, "j3没有提示的帖子"), tips = false)
        assertTrue(openInputPanel(detail).isShown)
    }

    @Test
    fun aRecordingStillRunningIsStoppedAndSentWithTheComment() {
        SecretData.user(author, "j3作者")
        SecretData.user(reader, "j3读者")
        val id = SecretData.post(author, "j3等语音的帖子")
        val detail = open(reader, id)
        val commentEt = openInputPanel(detail)

        // The recorder belongs to the input fragment, which exists once the panel is open.
        val recorder = detail.mInputCommentFragment.mRecorderUtil
        detail.findViewById<View>(R.id.addRecord).performClick()
        assertTrue(Host.idleUntil { Host.grantRequestedPermissions(detail) })
        assertTrue(Host.idleUntil { recorder.isRecording() })
        // what the microphone has written so far
        java.io.File(recorder.getFilePath()).writeBytes(ByteArray(64))
        commentEt.setText("j3边录边发")
        detail.findViewById<TextView>(R.id.postBtn).performClick()

        // Checked straight after the tap with no idling, so the recorder has to stop during the
        // send click itself.
        assertTrue("the recording ends before it is sent", !recorder.isRecording())
        assertTrue(Host.idleUntil { comments(detail) == 1 })
        val onServer = SecretData.call(author, "GET", "secret/posts/$id/comments").asJsonArray[0].asJsonObject
        assertTrue("the comment has its voice", onServer.get("voice").asString.isNotEmpty())
    }

    @Test
    fun showsTheEmojiPictureThatTheSplashSaved() {
        SecretData.user(author, "j3作者")
        val id = SecretData.post(author, "j3带表情的帖子")
        SecretData.comment(author, id, "j3#微笑")
        // The splash runs first and, after its permissions, starts its next activity; a longer
        // wait of 20_000 is allowed for it to get there and save the emoji pictures.
        val flash = Host.launch(FlashActivity::class.java)
        assertTrue(Host.idleUntil { Host.grantRequestedPermissions(flash) })
        assertTrue(Host.idleUntil(20_000) { shadowOf(flash).peekNextStartedActivity() != null })

        val detail = open(author, id)
        val list = detail.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(Host.idleUntil { comments(detail) == 1 })
        val text = SecretData.row(list, 0).findViewById<TextView>(R.id.commentContent).text as Spanned
        // single throws unless the comment text holds exactly one ImageSpan; its bitmap must be
        // the 32-pixel-wide picture served by the backend.
        val emoji = text.getSpans(0, text.length, ImageSpan::class.java).single().drawable as BitmapDrawable
        assertEquals("the served 32px picture", 32, emoji.bitmap?.width)
    }

    /**
     * Looks a dialog fragment up by tag in the activity's manager; gives null while none is added.
     */
    private fun dialog(a: SecretDetailActivity, tag: String): DialogFragment? =
        a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** Opens the operate dialog of the secret and picks the option titled [title]. */
    private fun operate(a: SecretDetailActivity, title: String) {
        a.findViewById<View>(R.id.arrowDown).performClick()
        assertTrue(Host.idleUntil { dialog(a, "OperateSecretDialog")?.view != null })
        val list = dialog(a, "OperateSecretDialog")!!.view!!.findViewById<RecyclerView>(R.id.singleRecycler)
        // Options are matched by title; indexOfFirst gives -1 when none matches.
        val position = SecretData.rows(list).indexOfFirst { (it as com.branoto.mm.view.main.home.OperateSecretsOption).title == title }
        SecretData.clickItem(list, position)
    }

    @Test
    fun praisesAndFavoritesTheSecret() {
        SecretData.user(author, "j3作者")
        SecretData.user(reader, "j3读者")
        val id = SecretData.post(author, "j3等赞的帖子")
        val detail = open(reader, id)
        assertTrue(Host.idleUntil { detail.findViewById<TextView>(R.id.firstComment).isShown })

        detail.findViewById<View>(R.id.praiseBtn).performClick()
        // The first tap shows the count 1; the second goes back to the bare label, and the
        // server's count returns to 0.
        assertTrue(Host.idleUntil { detail.findViewById<TextView>(R.id.praisePrompt).text.toString() == "赞1" })
        assertTrue(SecretData.secret(reader, id).get("isPraised").asBoolean)
        detail.findViewById<View>(R.id.praiseBtn).performClick()
        assertTrue("a second tap takes the praise back", Host.idleUntil { detail.findViewById<TextView>(R.id.praisePrompt).text.toString() == "赞" })
        assertEquals(0, SecretData.secret(reader, id).get("num_praise").asInt)

        detail.findViewById<View>(R.id.favoriteBtn).performClick()
        assertTrue(Host.idleUntil { detail.findViewById<TextView>(R.id.favoriteTv).text.toString() == "已收藏" })
        assertTrue(SecretData.secret(reader, id).get("isFavorited").asBoolean)
    }

    @Test
    fun rewardsTheAuthorWithPoints() {
        SecretData.user(author, "j3作者")
        SecretData.user(reader, "j3读者")
        val id = SecretData.post(author, "j3等打赏的帖子")
        val before = SecretData.call(author, "GET", "user/profile").asJsonObject.get("point").asInt
        val detail = open(reader, id)
        assertTrue(Host.idleUntil { detail.findViewById<TextView>(R.id.firstComment).isShown })

        fun reward(points: String) {
            detail.findViewById<View>(R.id.pointBtn).performClick()
            assertTrue(Host.idleUntil { dialog(detail, "InputConfirmDialog")?.view != null })
            val view = dialog(detail, "InputConfirmDialog")!!.view!!
            view.findViewById<EditText>(R.id.inputConfirmEt).setText(points)
            view.findViewById<View>(R.id.confirm).performClick()
        }
        // 3 is below the minimum and brings up a prompt; it is dismissed so the next try starts
        // with no dialog over the screen.
        reward("3")
        assertTrue("fewer than 5 points are refused", Host.idleUntil { dialog(detail, "JustPromptDialog") != null })
        assertEquals("积分数值不正确", (dialog(detail, "JustPromptDialog") as JustPromptDialog).mContent)
        dialog(detail, "JustPromptDialog")!!.dismiss()

        reward("10")
        // 10 is accepted: the screen shows it, the secret counts 10 points received and the
        // author's balance, read before opening, rises by 10.
        assertTrue(Host.idleUntil { detail.findViewById<TextView>(R.id.receivePoint).text.toString() == "收到打赏10积分" })
        assertEquals(10, SecretData.secret(reader, id).get("num_point").asInt)
        assertEquals(before + 10, SecretData.call(author, "GET", "user/profile").asJsonObject.get("point").asInt)
    }

    @Test
    fun theAuthorDeletesTheSecretFromTheOperateDialog() {
        SecretData.user(author, "j3作者")
        val id = SecretData.post(author, "j3要删的帖子")
        val detail = open(author, id)
        assertTrue(Host.idleUntil { detail.findViewById<TextView>(R.id.firstComment).isShown })

        operate(detail, "删除")

        assertTrue(Host.idleUntil { detail.isFinishing })
        assertEquals("删除成功", SecretData.toast())
        assertEquals(0, SecretData.call(author, "GET", "secret/posts/mine").asJsonArray.count { it.asJsonObject.get("id").asInt == id })
    }

    @Test
    fun theAuthorBuysProtectionForFiftyPoints() {
        SecretData.user(author, "j3作者")
        val id = SecretData.post(author, "j3要护体的帖子")
        fun points() = SecretData.call(author, "GET", "user/profile").asJsonObject.get("point").asInt
        val before = points()
        val detail = open(author, id)
        assertTrue(Host.idleUntil { detail.findViewById<TextView>(R.id.firstComment).isShown })

        // Protection is bought through a confirm dialog; once protect shows, the author's balance
        // must be 50 lower.
        operate(detail, "护体")
        fun confirm() = detail.supportFragmentManager.fragments.filterIsInstance<com.branoto.mm.helper.dialog.TextConfirmDialog>().firstOrNull()?.view
        assertTrue(Host.idleUntil { confirm() != null })
        confirm()!!.findViewById<View>(R.id.confirm).performClick()

        assertTrue(Host.idleUntil { detail.findViewById<TextView>(R.id.protect).visibility == View.VISIBLE })
        assertEquals(before - 50, points())
    }

    @Test
    fun aReaderBlocksTheAuthorFromTheOperateDialog() {
        val authorId = SecretData.user(author, "j3作者")
        SecretData.user(reader, "j3读者")
        val id = SecretData.post(author, "j3会被拉黑的帖子")
        val detail = open(reader, id)
        assertTrue(Host.idleUntil { detail.findViewById<TextView>(R.id.firstComment).isShown })

        operate(detail, "拉黑")

        val next = shadowOf(detail).nextStartedActivity
        assertEquals(BlockActivity::class.java.name, next.component!!.className)
        // The block screen receives the id that SecretData.user returned for the author, and the
        // author's name.
        assertEquals(authorId.toString(), next.getStringExtra("userId"))
        assertEquals("j3作者", next.getStringExtra("userName"))
    }

    @Test
    fun opensATappedPictureInThePreview() {
        SecretData.user(author, "j3作者")
        // The third argument is a JSON fragment of extra post fields, here two comma-separated
        // image URLs, which show as two children of picFrame.
        val id = SecretData.post(author, "j3带图的帖子", ""","image_id":"http://127.0.0.1:1/a.png,http://127.0.0.1:1/b.png"""")
        val detail = open(author, id)
        val pics = detail.findViewById<android.widget.LinearLayout>(R.id.picFrame)
        assertTrue(Host.idleUntil { pics.childCount == 2 })

        pics.getChildAt(1).performClick()

        val preview = Host.followStarted(detail)!!
        assertEquals(PreviewPictureActivity::class.java, preview.javaClass)
        // Tapping the second picture opens the preview at it, shown as page 2 of 2.
        assertTrue(Host.visibleTexts(preview).contains("2/2"))
    }

    @Test
    fun aReaderReportsTheSecret() {
        SecretData.user(author, "j3作者")
        SecretData.user(reader, "j3读者")
        val id = SecretData.post(author, "j3会被举报的帖子")
        val detail = open(reader, id)
        assertTrue(Host.idleUntil { detail.findViewById<TextView>(R.id.firstComment).isShown })

        operate(detail, "举报")
        fun report() = detail.supportFragmentManager.fragments.filterIsInstance<ReportDialog>().firstOrNull()
        assertTrue(Host.idleUntil { report()?.view != null })
        val group = report()!!.view!!.findViewById<RadioGroup>(R.id.group)
        (group.getChildAt(1) as RadioButton).isChecked = true
        report()!!.view!!.findViewById<View>(R.id.confirm).performClick()

        assertTrue(Host.idleUntil { detail.isFinishing })
        assertEquals("举报成功", SecretData.toast())
        assertEquals(1, SecretData.secret(author, id).get("num_report").asInt)
    }

    @Test
    fun votesInTheSecretsSurvey() {
        SecretData.user(author, "j3作者")
        SecretData.user(reader, "j3读者")
        val id = SecretData.post(author, "j3投票帖",
            ""","survey":{"title":"j3选哪个","limit":1,"duration":3,"options":["甲","乙","丙"]}""")
        val detail = open(reader, id)
        fun vote() = detail.supportFragmentManager.fragments.filterIsInstance<VoteDisplayFragment>().firstOrNull()?.view
        assertTrue(Host.idleUntil { vote()?.findViewById<RecyclerView>(R.id.recyclerView)?.let { SecretData.rows(it).size } == 3 })

        SecretData.clickItem(vote()!!.findViewById(R.id.recyclerView), 1)
        vote()!!.findViewById<View>(R.id.voteBtn).performClick()

        assertTrue("the tallies replace the choices", Host.idleUntil { vote()!!.findViewById<View>(R.id.voteBtn).visibility == View.GONE })
        val survey = SecretData.secret(reader, id).getAsJsonObject("survey")
        assertEquals("[1]", survey.get("selects").toString())
        assertEquals("[0,1,0]", survey.get("result").toString())
    }

    @Test
    fun aModeratorSeesTheReportsAndIgnoresThem() {
        val moderator = "13900300099"
        SecretData.user(author, "j3作者")
        SecretData.user(reader, "j3读者")
        val id = SecretData.post(author, "j3待处理的举报帖")
        // The reader reports the post through the API, so the moderator's panel has one report to
        // show.
        SecretData.call(reader, "PUT", "secret/relations/post-$id", """{"report":"垃圾广告/欺诈"}""")
        val detail = open(moderator, id)
        fun panel() = detail.supportFragmentManager.fragments.filterIsInstance<ManagerOperateFragment>().firstOrNull()?.view
        assertTrue(Host.idleUntil { panel() != null })
        val reasons = panel()!!.findViewById<android.widget.LinearLayout>(R.id.reportedReasons)
        // The reason is read from the last child of reportedReasons, written as the reason
        // followed by its count in brackets, here (1).
        assertEquals("垃圾广告/欺诈(1)", (reasons.getChildAt(reasons.childCount - 1) as TextView).text.toString())

        panel()!!.findViewById<View>(R.id.ignoreReportBtn).performClick()

        assertTrue(Host.idleUntil { detail.isFinishing })
        // Ignoring clears the server's report count and closes the screen.
        assertEquals(0, SecretData.secret(author, id).get("num_report").asInt)
    }

    @Test
    fun showsTheVoiceVideoAndLotteryThePostHas() {
        SecretData.user(author, "j3作者")
        val id = SecretData.post(author, "j3多媒体帖",
            ""","voice_id":"http://127.0.0.1:1/v.mp3","video_id":"http://127.0.0.1:1/v.mp4","lottery":{"name":"j3奖品","num":2,"duration":1}""")
        val detail = open(author, id)
        fun <T> part(cls: Class<T>) = detail.supportFragmentManager.fragments.filterIsInstance(cls).firstOrNull()
        assertTrue(Host.idleUntil { (part(LotteryFragment::class.java) as LotteryFragment?)?.view != null })

        // The lottery line reads as the name, an asterisk and the quantity.
        assertEquals("j3奖品 * 2", part(LotteryFragment::class.java)!!.requireView().findViewById<TextView>(R.id.lotteryTv).text.toString())
        assertEquals("抽奖进行中", part(LotteryFragment::class.java)!!.requireView().findViewById<TextView>(R.id.title).text.toString())
        assertEquals("http://127.0.0.1:1/v.mp3", part(RecordFragment::class.java)!!.mVoiceUrl)
        assertEquals("http://127.0.0.1:1/v.mp4", part(VideoFragment::class.java)!!.mVideoUrl)
    }

    @Test
    fun repliesToATappedComment() {
        SecretData.user(author, "j3作者")
        SecretData.user(reader, "j3读者")
        val id = SecretData.post(author, "j3有回复的帖子")
        val first = SecretData.comment(author, id, "j3楼主先说")
        val detail = open(reader, id)
        val list = detail.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(Host.idleUntil { SecretData.rows(list).size == 1 })

        SecretData.clickItem(list, 0)
        // Tapping a comment turns the bar into a reply hint with the floor number and the author's
        // name.
        assertEquals("回复 #1 j3作者", detail.findViewById<TextView>(R.id.bottomEtView).text.toString())
        assertTrue(Host.idleUntil { detail.findViewById<EditText>(R.id.commentEt) != null })
        detail.findViewById<EditText>(R.id.commentEt).setText("j3回复楼主")
        detail.findViewById<TextView>(R.id.postBtn).performClick()

        assertTrue(Host.idleUntil { comments(detail) == 2 })
        val reply = SecretData.call(author, "GET", "secret/posts/$id/comments").asJsonArray[1].asJsonObject
        // The server's second comment is the reply, and its reply_id is the id SecretData.comment
        // returned for the first.
        assertEquals(first, reply.get("reply_id").asInt)
    }

    @Test
    fun offersTheSecretsLinkForSharing() {
        SecretData.user(author, "j3作者")
        val id = SecretData.post(author, "j3要分享的帖子")
        val detail = open(author, id)
        assertTrue(Host.idleUntil { detail.findViewById<TextView>(R.id.firstComment).isShown })

        detail.findViewById<View>(R.id.shareBtn).performClick()

        fun share() = detail.supportFragmentManager.fragments.filterIsInstance<ShareDialog>().firstOrNull()
        assertTrue(Host.idleUntil { share()?.view != null })
        // The link is the base URL without its trailing api/, then m/secret/posts/ and the id, so
        // for id 7 it ends in m/secret/posts/7; the title is the author's name with a fixed
        // suffix.
        assertEquals(Host.backend.baseUrl().removeSuffix("api/") + "m/secret/posts/$id", share()!!.mShareInfo!!.link)
        assertEquals("j3作者的秘密", share()!!.mShareInfo!!.title)
    }

    @Test
    fun deletesOwnCommentFromItsMenu() {
        SecretData.user(author, "j3作者")
        SecretData.user(reader, "j3读者")
        val id = SecretData.post(author, "j3评论会被删的帖子")
        SecretData.comment(reader, id, "j3说错了的评论")
        val detail = open(reader, id)
        val list = detail.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(Host.idleUntil { SecretData.rows(list).size == 1 })

        SecretData.row(list, 0).findViewById<View>(R.id.operateCommentIv).performClick()
        fun menu() = detail.supportFragmentManager.fragments.filterIsInstance<SingleListDialog<*>>().firstOrNull()?.view
        assertTrue(Host.idleUntil { menu() != null })
        val options = menu()!!.findViewById<RecyclerView>(R.id.singleRecycler)
        // The comment menu lists ReportCommentItem entries; choosing the one with reason "删除"
        // removes the reader's own comment from both the list and the server.
        SecretData.clickItem(options, SecretData.rows(options).indexOfFirst { (it as ReportCommentItem).reason == "删除" })

        assertTrue(Host.idleUntil { SecretData.rows(list).isEmpty() })
        assertEquals(0, SecretData.call(author, "GET", "secret/posts/$id/comments").asJsonArray.size())
    }
}

/** A class of its own, as it stops the backend replacement: each test class runs in a JVM of its own, so no other case loses it. */
@RunWith(RobolectricTestRunner::class)
class SecretDetailPageFailureTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    @Test
    fun aLaterPageOfCommentsThatFailsEndsTheLoadMore() {
        val author = "13900300003"
        SecretData.user(author, "j3断线的楼主")
        val id = SecretData.post(author, "j3评论很多又断线的帖子")
        // more than the first page of 20
        repeat(21) { SecretData.comment(author, id, "j3第${it}楼") }
        SecretData.loggedIn(author)
        val intent = Intent(RuntimeEnvironment.getApplication(), SecretDetailActivity::class.java).putExtra("id", id.toString())
        val detail = Host.open(SecretDetailActivity::class.java, intent)
        val list = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds 20 of the 21 comments, leaving one for a second page.
        assertTrue(Host.idleUntil { SecretData.rows(list).size == 20 })

        // With the backend stopped the next page request fails; the adapter must leave its loading
        // state rather than stay in it.
        Host.backend.stop()
        // scrolled to the end: the load-more row asks for the next page
        SecretData.scrollToEnd(list)
        // Checked at once, before any idling lets the failed reply come back.
        assertTrue("the next page is asked for", detail.mCommentAdapter.isLoading)
        assertTrue("the load-more does not hang", Host.idleUntil { !detail.mCommentAdapter.isLoading })
    }
}
