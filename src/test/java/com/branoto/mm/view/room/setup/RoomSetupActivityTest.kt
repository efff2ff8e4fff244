/*
 * Robolectric tests for the room settings activity, using users logged in through AreaUsers. They
 * check three things: that it shows the current room, that its buttons start the edit form and the
 * experience screen, and that it opens when no profile is stored. The last test covers the paid
 * reset path. It sets up the role-edit state on the backend, confirms the reset dialog, and checks
 * that the stored profile's points and remaining edits were charged.
 */
package com.branoto.mm.view.room.setup

import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.remote.api.RoomService
import com.branoto.mm.remote.api.request.user.OperateRoomRequest
import com.branoto.mm.view.AreaUsers
import com.branoto.mm.view.main.mine.setup.exper.ExperObtainActivity
import com.branoto.mm.view.room.join.RoomJoinActivity
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoomSetupActivityTest {

    /**
     * Clears the host and Koin after each test, so every test starts from its own login.
     */
    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    @Test
    fun showsTheCurrentRoomAndOpensItsEditFormAndExperience() {
        AreaUsers.loggedIn("13900500005")
        val setup = Host.open(RoomSetupActivity::class.java)
        assertTrue(Host.idleUntil { AreaUsers.shows(setup, "剑侠情缘") })
        // The experience value is shown next to the room name once the first load is done.
        assertTrue(AreaUsers.shows(setup, "经验值100"))

        setup.findViewById<TextView>(R.id.toEdit).performClick()
        val edit = shadowOf(setup).nextStartedActivity
        assertEquals(RoomJoinActivity::class.java.name, edit.component!!.className)
        // Comparing two pairs checks both extras in one assertion: the room id jx3, and from set
        // to update, which marks an edit rather than a join.
        assertEquals("jx3" to "update", edit.getStringExtra("roomId") to edit.getStringExtra("from"))

        setup.findViewById<TextView>(R.id.toObtain).performClick()
        assertEquals(ExperObtainActivity::class.java.name, shadowOf(setup).nextStartedActivity.component!!.className)
    }

    @Test
    fun opensWithNoStoredProfile() {
        AreaUsers.loggedIn("13900500015")
        // Removes the stored profile after login. The only expectation is that the activity opens
        // without finishing itself.
        TestBackend.appSp().edit().remove("SPKEY_USER_PROFILE").commit()
        val setup = Host.open(RoomSetupActivity::class.java)
        assertFalse(setup.isFinishing)
    }

    @Test
    fun aRoleEditedLatelyIsEditedAgainForARoleResetCard() {
        AreaUsers.loggedIn("13900500009")
        val rooms = AreaUsers.service<RoomService>()
        // Two role updates made straight through the API set up the state under test. After them,
        // the edit tap below is expected to raise the cooldown dialog, not open the form.
        rooms.putRoomOperate("jx3", OperateRoomRequest("update", hashMapOf("server" to "11"))).blockingFirst()
        rooms.putRoomOperate("jx3", OperateRoomRequest("update", hashMapOf("server" to "12"))).blockingFirst()
        AreaUsers.storeProfile()
        val setup = Host.open(RoomSetupActivity::class.java)

        setup.findViewById<TextView>(R.id.toEdit).performClick()
        // Re-queries the fragment manager on every call, because the dialog is added
        // asynchronously. It returns null until the dialog's view exists.
        val dialog = { setup.supportFragmentManager.fragments.filterIsInstance<TextConfirmDialog>().firstOrNull()?.view }
        assertTrue(Host.idleUntil { dialog() != null })
        // The dialog text names a cost of 80 points for skipping the cooldown.
        assertEquals("更改游戏信息时间尚在冷却中，\n是否花费80积分快速重置？", dialog()!!.findViewById<TextView>(R.id.content).text.toString())
        dialog()!!.findViewById<TextView>(R.id.confirm).performClick()

        // Confirming the dialog starts the edit form only after the backend answers, hence the
        // wait.
        assertTrue(Host.idleUntil { shadowOf(setup).peekNextStartedActivity() != null })
        assertEquals(RoomJoinActivity::class.java.name, shadowOf(setup).nextStartedActivity.component!!.className)
        // After the paid reset, the stored profile holds 20 points and no role edits left.
        assertEquals(20 to 0, AreaUsers.profile().let { it.point to it.roleUpdateLeft })
    }
}
