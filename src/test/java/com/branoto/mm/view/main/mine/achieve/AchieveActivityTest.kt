/*
 * Opens AchieveActivity directly through Robolectric and waits for five medals. Tapping an
 * unreached medal must show a dialog saying it is not yet earned. Confirming in a reached medal's
 * dialog must lead to no toast at all. tearDown only stops Koin; this test never uses Host.open.
 */
package com.branoto.mm.view.main.mine.achieve

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.view.main.mine.MineUsers
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AchieveActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun wearsAReachedMedalAndExplainsAnUnreachedOne() {
        MineUsers.loggedIn("13900600050", "勋章控")
        val achieve = Robolectric.buildActivity(AchieveActivity::class.java).setup().get()
        val list = achieve.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue("medals listed", Host.idleUntil { (list.adapter?.itemCount ?: 0) == 5 })

        MineUsers.row(list, "小作家").performClick()
        assertTrue(Host.idleUntil { MineUsers.shownDialog(achieve) != null })
        assertTrue(MineUsers.texts(MineUsers.shownDialog(achieve)!!.view!!).contains("该徽章尚未获得"))
        MineUsers.shownDialog(achieve)!!.dismiss()

        MineUsers.row(list, "初来乍到").performClick()
        assertTrue(Host.idleUntil { MineUsers.shownDialog(achieve) != null })
        // Clears earlier toasts, so any toast read afterwards can only come from the confirm
        // click.
        ShadowToast.reset()
        MineUsers.shownDialog(achieve)!!.view!!.findViewById<TextView>(R.id.confirm).performClick()
        Host.idleUntil(2000) { false }
        // MineUsers.toast returns null only when no toast was shown after the reset.
        assertEquals("the backend takes the medal without complaint", null, MineUsers.toast())
    }
}
