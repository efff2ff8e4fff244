/*
 * Robolectric tests of the comment list. Its from extra chooses between the user's own comments
 * (mine) and comments others left on the user's secrets (related). Data is made straight on the
 * backend with SecretData before the list opens, and the adapter's data and the laid-out rows are
 * both checked. A second class stops the backend once the first page of 20 is loaded, to check
 * that a failed later page ends the load-more with an error toast.
 */
package com.branoto.mm.view.secret.comment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.remote.api.response.comment.CommentsResponse
import com.branoto.mm.view.secret.SecretData
import com.branoto.mm.view.secret.secretdetail.SecretDetailActivity
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommentListActivityTest {

    private val me = "13900300031"
    private val other = "13900300032"

    /**
     * Clears the host and Koin after each test.
     */
    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    /**
     * Logs in me, then opens the list with the given from value.
     */
    private fun open(from: String): CommentListActivity {
        SecretData.loggedIn(me)
        val intent = Intent(RuntimeEnvironment.getApplication(), CommentListActivity::class.java).putExtra("from", from)
        return Host.open(CommentListActivity::class.java, intent)
    }

    @Test
    fun listsMyCommentsAndOpensTheirSecret() {
        SecretData.user(me, "j3评论者")
        SecretData.user(other, "j3楼主")
        val postId = SecretData.post(other, "j3被评论的帖子")
        val commentId = SecretData.comment(me, postId, "j3我的评论")

        val list = open("mine")
        // Reads the adapter's data directly instead of the screen, then waits for the comment just
        // made.
        assertTrue(Host.idleUntil { list.mAdapter.data.any { it.content == "j3我的评论" } })
        assertTrue(list.mAdapter.data.all { it.isMine })
        // A comment made moments earlier is dated with the just-now label.
        assertTrue("dated as just now", Host.idleUntil { "刚刚" in Host.visibleTexts(list) })

        // The row is found by the comment's id rather than by a fixed position. If the id were
        // missing, indexOfFirst would give -1 and the row lookup would fail.
        SecretData.clickItem(list.findViewById<RecyclerView>(R.id.recyclerView), list.mAdapter.data.indexOfFirst { it.id == commentId.toLong() })
        val next = shadowOf(list).nextStartedActivity
        assertEquals(SecretDetailActivity::class.java.name, next.component!!.className)
        // The detail intent carries both the secret's id and the comment's id as strings.
        assertEquals(postId.toString(), next.getStringExtra("id"))
        assertEquals(commentId.toString(), next.getStringExtra("commentId"))
    }

    @Test
    fun listsTheCommentsOthersLeftOnMySecrets() {
        SecretData.user(me, "j3评论者")
        SecretData.user(other, "j3楼主")
        val postId = SecretData.post(me, "j3我的帖子")
        SecretData.comment(other, postId, "j3别人的评论")
        SecretData.comment(me, postId, "j3自己的回复")

        val list = open("related")
        assertTrue(Host.idleUntil { list.mAdapter.data.any { it.content == "j3别人的评论" } })
        // Only comments by other users count as received, so my own reply on my own secret is left
        // out.
        assertTrue("my own comments are not among those I received", list.mAdapter.data.none { it.isMine })
    }

    @Test
    fun myCommentOpensItsSecretScrolledToIt() {
        SecretData.user(me, "j3评论者")
        SecretData.user(other, "j3楼主")
        val postId = SecretData.post(other, "j3评论很多的帖子")
        // Puts 20 comments before mine and 3 after, so mine is not among the first 20 in posting
        // order, the size of a first page.
        repeat(20) { SecretData.comment(other, postId, "j3前面第${it}楼") }
        SecretData.comment(me, postId, "j3我的那条")
        repeat(3) { SecretData.comment(other, postId, "j3后面第${it}楼") }
        // The input tips are fetched and stored under INPUT_TIP before the detail screen is opened
        // from the list.
        TestBackend.appSp().edit().putString("INPUT_TIP", SecretData.call(me, "GET", "secret/input-tips").toString()).commit()
        val list = open("mine")
        assertTrue(Host.idleUntil { list.mAdapter.data.isNotEmpty() })

        SecretData.clickItem(list.findViewById<RecyclerView>(R.id.recyclerView), 0)
        val detail = Host.followStarted(list)!!
        val comments = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until my comment is among the detail's loaded rows.
        assertTrue(Host.idleUntil { SecretData.rows(comments).any { (it as CommentsResponse).content == "j3我的那条" } })
        // Lays out the whole window, so the comment list creates rows for the positions on screen.
        detail.window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        // Collects the text of every TextView under a view, descending through nested groups.
        fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else listOfNotNull((v as? TextView)?.text?.toString())
        // Only laid-out children are searched, so this holds only if the detail scrolled to my
        // comment.
        assertTrue("my comment is among the rows shown", (0 until comments.childCount).any { i -> texts(comments.getChildAt(i)).any { it.contains("j3我的那条") } })
    }
}

/** A class of its own, as it stops the backend replacement: each test class runs in a JVM of its own, so no other case loses it. */
@RunWith(RobolectricTestRunner::class)
class CommentListPageFailureTest {

    /**
     * Clears the host and Koin after the test.
     */
    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    @Test
    fun aLaterPageThatFailsEndsTheLoadMore() {
        val me = "13900300033"
        SecretData.user(me, "j3断线的人")
        val postId = SecretData.post(me, "j3断线前的帖子")
        // more than the first page of 20
        repeat(21) { SecretData.comment(me, postId, "j3断线前的评论$it") }
        // Logs in after the data is made, so the stored profile is read once everything exists.
        SecretData.loggedIn(me)
        val intent = Intent(RuntimeEnvironment.getApplication(), CommentListActivity::class.java).putExtra("from", "mine")
        val list = Host.open(CommentListActivity::class.java, intent)
        // 21 comments give a full first page of 20, so a second page is still to load.
        assertTrue(Host.idleUntil { list.mAdapter.data.size == 20 })

        // Stops the backend, so the next page request fails.
        Host.backend.stop()
        // scrolled to the end: the load-more row asks for the next page
        SecretData.scrollToEnd(list.findViewById(R.id.recyclerView))
        // The failed page shows the generic error toast.
        assertTrue(Host.idleUntil { SecretData.toast() == "发生了未知的错误" })
        // isLoading is false, so the load-more has ended, not stuck in progress.
        assertFalse("the load-more does not hang", list.mAdapter.isLoading)
    }
}
