/*
 * Robolectric tests of another user's page. They cover the order in which the user's answer and
 * the layout of the pager's pages can come. The first test holds main-thread answers on a
 * TestScheduler while the activity opens and lays out, then releases them with settle. It then
 * checks the name, the user's secrets and following them. The second lets the answer arrive before
 * layout, then checks the header and, once laid out, the game info page.
 */
package com.branoto.mm.view.secret.other_user

import android.content.Intent
import android.view.View
import android.widget.TextView
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.TestScheduler
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.remote.api.response.secret.SecretResponse
import com.branoto.mm.R
import com.branoto.mm.view.secret.SecretData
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

@RunWith(RobolectricTestRunner::class)
class OtherUserActivityTest {

    private val me = "13900300021"
    private val other = "13900300022"

    /**
     * Clears the host and Koin after each test.
     */
    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    private fun followed(otherId: Int) =
        SecretData.call(me, "GET", "user/peek?id=$otherId").asJsonObject.get("isFollowed").asBoolean

    @Test
    fun showsTheUserAndFollowsThem() {
        SecretData.user(me, "j3看客")
        val otherId = SecretData.user(other, "j3被看")
        SecretData.post(other, "j3被看的人发的帖")
        SecretData.post(me, "j3看客发的帖")
        SecretData.loggedIn(me)
        val intent = Intent(RuntimeEnvironment.getApplication(), OtherUserActivity::class.java).putExtra("userId", otherId.toString())
        // on a phone the screen is laid out (and the pager makes its pages) before the answer arrives
        val answers = TestScheduler()
        // Calls made for the main-thread scheduler while the activity opens get the TestScheduler.
        // Answers delivered through it wait for triggerActions.
        RxAndroidPlugins.setMainThreadSchedulerHandler { answers }
        val page = try {
            Host.open(OtherUserActivity::class.java, intent)
        } finally {
            // Reset in finally, so the handler is restored even if opening throws. Calls made
            // after this get the usual main thread.
            RxAndroidPlugins.reset()
        }
        // Lays out the window while the answers are still held, so the pages exist before any data
        // reaches them.
        page.window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        // Releases the held actions on every poll, then checks the condition.
        fun settle(done: () -> Boolean) = Host.idleUntil { answers.triggerActions(); done() }

        assertTrue(settle { page.findViewById<TextView>(R.id.userName).text.toString() == "j3被看" })
        assertFalse(followed(otherId))
        val posts = page.findViewById<RecyclerView>(R.id.secretsRecycler)
        assertTrue("their secrets are listed", settle { SecretData.rows(posts).isNotEmpty() })
        // Every listed secret belongs to the other user, not to me.
        assertTrue(SecretData.rows(posts).all { (it as SecretResponse).user.id == otherId })

        page.findViewById<android.view.View>(R.id.toFollow).performClick()

        // The follow request starts after the reset, so plain idleUntil is enough here.
        assertTrue(Host.idleUntil { page.findViewById<TextView>(R.id.followTv).text.toString() == "已关注" })
        assertEquals("成功", SecretData.toast())
        assertTrue(followed(otherId))
    }

    @Test
    fun showsTheHeaderAndDetailsWhenTheAnswerComesBeforeThePages() {
        SecretData.user(me, "j3看客")
        val otherId = SecretData.user(other, "j3被看")
        SecretData.loggedIn(me)
        val intent = Intent(RuntimeEnvironment.getApplication(), OtherUserActivity::class.java).putExtra("userId", otherId.toString())
        val page = Host.open(OtherUserActivity::class.java, intent)

        assertTrue(Host.idleUntil { page.findViewById<TextView>(R.id.userName).text.toString() == "j3被看" })
        // Before any layout, the header shows a follower count of 0 for the new user.
        assertTrue(page.findViewById<TextView>(R.id.receive).text.startsWith("被0人关注"))
        page.window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        // The safe call and toString give the text null while the page is not yet made, so the
        // wait lasts until the laid-out page shows the game info.
        assertTrue(Host.idleUntil { page.findViewById<TextView>(R.id.gameInfo)?.text.toString() == "剑侠情缘信息" })
    }
}
