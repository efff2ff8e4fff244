/*
 * Tests AttentionActivity's list of followed users. MineUsers.prepared stores the profile and
 * options the app keeps after login, and the follows are created on the backend before the screen
 * opens. A row click must open OtherUserActivity. A row's cancelAttention button must remove the
 * row and the follow on the backend. The second test taps two unfollows without idling in between,
 * so both requests are pending at once.
 */
package com.branoto.mm.view.main.mine.attention

import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.view.main.mine.MineUsers
import com.branoto.mm.view.secret.other_user.OtherUserActivity
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AttentionActivityTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    @Test
    fun listsMyFollowsOpensOneAndUnfollows() {
        MineUsers.register("13900600061", "被关注者")
        val otherId = MineUsers.profile("13900600061").get("id").asInt
        MineUsers.prepared("13900600060", "关注者")
        // A PUT with no body follows the user with that id.
        MineUsers.call("13900600060", "PUT", "user/followers/$otherId")

        val attention = Host.open(AttentionActivity::class.java)
        val list = attention.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(Host.idleUntil { (list.adapter?.itemCount ?: 0) == 1 })
        MineUsers.row(list, "被关注者").performClick()
        assertEquals(OtherUserActivity::class.java.name, shadowOf(attention).nextStartedActivity.component!!.className)

        // The row is looked up again for the unfollow rather than reused from the earlier click.
        MineUsers.row(list, "被关注者").findViewById<android.view.View>(R.id.cancelAttention).performClick()
        assertTrue("unfollowed", Host.idleUntil { list.adapter!!.itemCount == 0 })
        // The backend must agree with the emptied list.
        assertEquals(0, MineUsers.data("13900600060", "user/followers").asJsonArray.size())
    }

    @Test
    fun twoUnfollowsTappedBeforeEitherAnswersRemoveBothRows() {
        MineUsers.prepared("13900600062", "关注者二")
        for ((phone, name) in listOf("13900600063" to "甲被关注", "13900600064" to "乙被关注")) {
            MineUsers.register(phone, name)
            MineUsers.call("13900600062", "PUT", "user/followers/${MineUsers.profile(phone).get("id").asInt}")
        }

        val list = Host.open(AttentionActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(Host.idleUntil { (list.adapter?.itemCount ?: 0) == 2 })
        // Both taps run back to back with no idling, so neither answer arrives before the second
        // request is sent. The list must still end empty.
        MineUsers.row(list, "甲被关注").findViewById<android.view.View>(R.id.cancelAttention).performClick()
        MineUsers.row(list, "乙被关注").findViewById<android.view.View>(R.id.cancelAttention).performClick()
        assertTrue("both unfollowed", Host.idleUntil { list.adapter!!.itemCount == 0 })
        assertEquals(0, MineUsers.data("13900600062", "user/followers").asJsonArray.size())
    }
}
