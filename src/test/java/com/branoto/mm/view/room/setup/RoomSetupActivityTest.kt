package com.branoto.mm.view.room.setup

import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.view.AreaUsers
import com.branoto.mm.view.main.mine.setup.exper.ExperObtainActivity
import com.branoto.mm.view.room.join.RoomJoinActivity
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoomSetupActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun showsTheCurrentRoomAndOpensItsEditFormAndExperience() {
        AreaUsers.loggedIn("13900500005")
        val setup = Robolectric.buildActivity(RoomSetupActivity::class.java).setup().get()
        assertTrue(Host.idleUntil { AreaUsers.shows(setup, "剑侠情缘") })
        assertTrue(AreaUsers.shows(setup, "经验值100"))

        setup.findViewById<TextView>(R.id.toEdit).performClick()
        val edit = shadowOf(setup).nextStartedActivity
        assertEquals(RoomJoinActivity::class.java.name, edit.component!!.className)
        assertEquals("jx3" to "update", edit.getStringExtra("roomId") to edit.getStringExtra("from"))

        setup.findViewById<TextView>(R.id.toObtain).performClick()
        assertEquals(ExperObtainActivity::class.java.name, shadowOf(setup).nextStartedActivity.component!!.className)
    }
}
