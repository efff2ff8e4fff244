/*
 * Covers the two tabs of the shield settings. The first test blocks another user through a direct
 * PUT to user/blockers/{id}, then checks that the list shows that user and that tapping the row
 * opens BlockActivity with the user's id. The second test switches to tab 1, adds a keyword with
 * the keyboard search action and deletes it with the row's delete button. After each step it
 * compares the adapter count with the server's user/keywords list.
 */
package com.branoto.mm.view.main.mine.setup.shield_setting

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.helper.component.MyTabLayout
import com.branoto.mm.view.main.mine.MineUsers
import com.branoto.mm.view.secret.block.BlockActivity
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
class ShieldSettingActivityTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    @Test
    fun listsBlockedUsersAndOpensTheirBlockSettings() {
        // The blocked user is registered before the blocker logs in, so its id can be read and
        // used in the PUT below.
        MineUsers.register("13900600021", "被屏蔽者")
        val otherId = MineUsers.profile("13900600021").get("id").asInt
        MineUsers.loggedIn("13900600020", "屏蔽者")
        MineUsers.call("13900600020", "PUT", "user/blockers/$otherId", "{}")

        val shield = Host.open(ShieldSettingActivity::class.java)
        val list = shield.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for exactly one row; a missing adapter counts as zero rows.
        assertTrue(Host.idleUntil { (list.adapter?.itemCount ?: 0) == 1 })
        MineUsers.row(list, "被屏蔽者").performClick()
        val next = shadowOf(shield).nextStartedActivity
        assertEquals(BlockActivity::class.java.name, next.component!!.className)
        // Both sides are turned into strings, so the check does not depend on the type the extra
        // was stored with.
        assertEquals(otherId.toString(), next.extras!!.get("userId").toString())
    }

    @Test
    fun addsAndDeletesBlockedKeywords() {
        MineUsers.loggedIn("13900600022", "关键词")
        val shield = Host.open(ShieldSettingActivity::class.java)
        // Tab 1 is the keyword tab; the list and search field used below belong to it.
        shield.findViewById<MyTabLayout>(R.id.myTabLayout).selectTab(1)
        val search = shield.findViewById<EditText>(R.id.searchEt)
        search.setText("剧透")
        // Sending the search action submits the typed word as a new keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        val list = shield.findViewById<RecyclerView>(R.id.recyclerView)
        // The condition also checks the adapter type, because a count from the list's adapter only
        // counts once the keyword adapter is the one attached.
        assertTrue("shown", Host.idleUntil { list.adapter is ShieldWordAdapter && list.adapter!!.itemCount == 1 })
        // The server list's first entry must hold the word just added.
        assertEquals("剧透", MineUsers.data("13900600022", "user/keywords").asJsonArray[0].asJsonObject.get("word").asString)

        MineUsers.row(list, "剧透").findViewById<android.view.View>(R.id.del).performClick()
        assertTrue("removed", Host.idleUntil { list.adapter!!.itemCount == 0 })
        // The server list must be empty after the delete, not just the view.
        assertEquals(0, MineUsers.data("13900600022", "user/keywords").asJsonArray.size())
    }
}
