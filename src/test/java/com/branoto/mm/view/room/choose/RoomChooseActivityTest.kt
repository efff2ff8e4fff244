/*
 * Checks joining a room. A freshly registered user sees three unjoined rooms and taps the first
 * one, which opens the join screen with its tips dialog. Submitting with nothing chosen shows how
 * many options are missing. The test then fills all three options through the dialogs that
 * RoomOptionFragment opens and submits. That must start MainActivity with the room's extras, show
 * a success toast and add the room to the games in the server profile.
 */
package com.branoto.mm.view.room.choose

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.helper.dialog.SquareTextDialog
import com.branoto.mm.view.enter.EnterTests
import com.branoto.mm.view.main.MainActivity
import com.branoto.mm.view.room.join.RoomJoinActivity
import com.branoto.mm.view.room.option.RoomOptionFragment
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoomChooseActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * view!! requires the fragment's view to exist; an unattached fragment throws here.
     */
    private fun Fragment.list(id: Int) = view!!.findViewById<RecyclerView>(id)

    /** Opens the row's dialog in the option fragment, waits for it and returns it. */
    private fun pickIn(options: Fragment, row: Int, tag: String): Fragment {
        EnterTests.clickRow(options.list(R.id.recyclerView), row)
        Host.idleUntil { options.childFragmentManager.findFragmentByTag(tag)?.view != null }
        return options.childFragmentManager.findFragmentByTag(tag)!!
    }

    @Test
    fun aRoomChosenFromTheUnjoinedOnesIsJoinedWithItsOptionsAndOpensMain() {
        EnterTests.registered("13900100030")
        val choose = Robolectric.buildActivity(RoomChooseActivity::class.java).setup().get()
        val notJoined = choose.findViewById<RecyclerView>(R.id.notJoinedRecycler)
        assertTrue(Host.idleUntil { notJoined.adapter!!.itemCount == 3 })
        EnterTests.clickRow(notJoined, 0)

        val join = Host.followStarted(choose) as RoomJoinActivity
        assertEquals("join", join.intent.getStringExtra("from"))
        assertTrue(Host.idleUntil { Host.visibleTexts(join).contains("请填写英雄联盟圈的相关信息") })
        // Builds a throwaway SquareTextDialog only to read its tag and look up the shown one.
        assertNotNull("the join tips show", join.supportFragmentManager.findFragmentByTag(SquareTextDialog().dialogTag))

        val toAdd = join.findViewById<TextView>(R.id.toAddRoom)
        toAdd.performClick()
        // All three options are still unset, so the toast counts 3.
        assertEquals("还有3项未选择", EnterTests.latestToast())

        val options = join.supportFragmentManager.fragments.filterIsInstance<RoomOptionFragment>().single()
        val server = pickIn(options, 0, "DoubleListDialog")
        // The server dialog is two-level: index 1 on the left, then index 0 on the right.
        EnterTests.clickRow(server.list(R.id.leftRecycler), 1)
        EnterTests.clickRow(server.list(R.id.rightRecycler), 0)
        // The second option is a single list; row 2 is picked.
        EnterTests.clickRow(pickIn(options, 1, "SingleListDialog").list(R.id.singleRecycler), 2)
        val habits = pickIn(options, 2, "MultiColumnsDialog")
        EnterTests.clickRow(habits.list(R.id.recyclerView), 2)
        // The multi-column dialog needs an explicit confirm after row 2 is picked.
        habits.view!!.findViewById<TextView>(R.id.confirm).performClick()
        // Waits for the chosen server to show; the result is not checked, and the start check
        // below catches a failure.
        Host.idleUntil { Host.visibleTexts(join).contains("网通区 - 网通一区") }
        toAdd.performClick()

        assertTrue(Host.idleUntil { shadowOf(join).peekNextStartedActivity() != null })
        val main = shadowOf(join).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // newHome is passed as the string "true", not a boolean.
        assertEquals("true", main.getStringExtra("newHome"))
        assertEquals("lol", main.getStringExtra("roomId"))
        assertEquals("入圈成功", EnterTests.latestToast())
        // Reads the profile straight from the backend; the joined room must be listed by its id
        // "lol".
        val games = TestBackend.loginService().getUserProfile().blockingFirst().data!!.games!!.map { it.id }
        assertTrue(games.toString(), games.contains("lol"))
    }
}
