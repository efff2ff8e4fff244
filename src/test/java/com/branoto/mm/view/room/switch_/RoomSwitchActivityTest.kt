/*
 * Robolectric tests for room switching. A user is logged in through AreaUsers as joined to rooms
 * jx3 and lol. RoomSwitchActivity lists those joined rooms apart from the others. Tapping a room
 * not yet joined opens the join form with the room id and from set to join. Tapping a joined room
 * switches to it and returns to MainActivity, updating the profile. A separate test hosts
 * RoomNotJoinedFragment on its own to check that it leaves out joined rooms, and another checks
 * that the current room's settings row opens RoomSetupActivity.
 */
package com.branoto.mm.view.room.switch_

import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.view.AreaUsers
import com.branoto.mm.view.main.MainActivity
import com.branoto.mm.view.room.join.RoomJoinActivity
import com.branoto.mm.view.room.setup.RoomSetupActivity
import com.branoto.mm.view.room.switch_.not_join.RoomNotJoinedFragment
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
class RoomSwitchActivityTest {

    /**
     * Clears the host and Koin after each test.
     */
    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    @Test
    fun listsJoinedAndNotJoinedRoomsAndEntersAnotherJoinedRoom() {
        AreaUsers.loggedIn("13900500003", "jx3", "lol")
        val switcher = Host.open(RoomSwitchActivity::class.java)
        val joined = switcher.findViewById<RecyclerView>(R.id.subscribedRecycler)
        val notJoined = switcher.findViewById<RecyclerView>(R.id.hotRecycler)
        // Waits until both lists are loaded: the two joined rooms in one, a room not joined in the
        // other.
        assertTrue(Host.idleUntil { AreaUsers.texts(joined).containsAll(listOf("剑侠情缘", "英雄联盟")) && AreaUsers.texts(notJoined).contains("原神") })

        // a room not joined yet opens the join form
        assertTrue(AreaUsers.clickRow(notJoined, "原神"))
        // A room not yet joined starts the join form at once, with no wait for the backend.
        val join = shadowOf(switcher).nextStartedActivity
        assertEquals(RoomJoinActivity::class.java.name, join.component!!.className)
        assertEquals("ys" to "join", join.getStringExtra("roomId") to join.getStringExtra("from"))

        assertTrue(AreaUsers.clickRow(joined, "英雄联盟"))
        // Entering a joined room starts MainActivity only after an asynchronous step, so the test
        // waits for the intent before consuming it.
        assertTrue(Host.idleUntil { shadowOf(switcher).peekNextStartedActivity() != null })
        val main = shadowOf(switcher).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The newHome extra is passed as the string true, not a boolean.
        assertEquals("true", main.getStringExtra("newHome"))
        assertEquals("切换到英雄联盟圈", AreaUsers.toast())
        // After the switch, the profile's game id is lol, and the stored profile string is empty
        // or missing.
        assertEquals("lol", AreaUsers.profile().gameInfo.id)
        assertTrue(TestBackend.appSp().getString("SPKEY_USER_PROFILE", "").isNullOrEmpty())
    }

    @Test
    fun theNotJoinedListOffersEveryOtherRoomToJoin() {
        AreaUsers.loggedIn("13900500008", "jx3", "lol")
        val host = AreaUsers.host(RoomNotJoinedFragment())
        val rooms = host.findViewById<RecyclerView>(R.id.notJoinedRecycler)
        // lol is joined, so it must be absent here, while rooms not joined are listed.
        assertTrue(Host.idleUntil { AreaUsers.texts(rooms).containsAll(listOf("王者荣耀", "原神")) })
        assertTrue(!AreaUsers.texts(rooms).contains("英雄联盟"))
        assertTrue(AreaUsers.clickRow(rooms, "王者荣耀"))
        val join = shadowOf(host).nextStartedActivity
        assertEquals(RoomJoinActivity::class.java.name, join.component!!.className)
        // The join intent carries the room id wz and from set to join.
        assertEquals("wz" to "join", join.getStringExtra("roomId") to join.getStringExtra("from"))
    }

    @Test
    fun theCurrentRoomsSettingsOpenRoomSetup() {
        AreaUsers.loggedIn("13900500004", "jx3", "lol")
        val switcher = Host.open(RoomSwitchActivity::class.java)
        val joined = switcher.findViewById<RecyclerView>(R.id.subscribedRecycler)
        assertTrue(Host.idleUntil { AreaUsers.texts(joined).contains("设置") })
        // Only rows already laid out as children are searched. Just the row whose operate label
        // reads the settings text is tapped, and rows without that view are skipped by the safe
        // call.
        for (i in 0 until joined.childCount) {
            joined.getChildAt(i).findViewById<android.widget.TextView>(R.id.roomOperate)?.takeIf { it.text == "设置" }?.performClick()
        }
        // If no settings row was tapped, no intent is queued, and this line fails.
        assertEquals(RoomSetupActivity::class.java.name, shadowOf(switcher).nextStartedActivity.component!!.className)
    }
}
