/*
 * Checks buying VIP without enough points. The test reads the user's points, opens the join dialog
 * and reads the fee it shows, then confirms. The backend refuses, which the screen shows as a
 * prompt naming the shortfall, and the test checks that neither VIP type nor points changed on the
 * server.
 */
package com.branoto.mm.view.main.mine.vip

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.JustPromptDialog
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

@RunWith(RobolectricTestRunner::class)
class VipCentreActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun buyingVipWithTooFewPointsPromptsForTheShortfall() {
        MineUsers.prepared("13900600030", "想当会员")
        // The balance is read before the attempt, to work out the shortfall and to compare
        // afterwards.
        val points = MineUsers.profile("13900600030").get("point").asInt
        val vip = Robolectric.buildActivity(VipCentreActivity::class.java).setup().get()
        assertTrue("privileges listed", Host.idleUntil { (vip.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0) > 0 })

        vip.findViewById<TextView>(R.id.toEnjoy).performClick()
        assertTrue(Host.idleUntil { MineUsers.shownDialog(vip) != null })
        val join = MineUsers.shownDialog(vip)!!
        // The fee is parsed from the dialog text; toInt throws if the text is not a plain number.
        val fee = join.view!!.findViewById<TextView>(R.id.integralNum).text.toString().toInt()
        join.view!!.findViewById<TextView>(R.id.toJoin).performClick()

        // The backend refuses with code 445, and the screen is expected to replace the join dialog
        // with a JustPromptDialog.
        assertTrue("445 -> prompt", Host.idleUntil { MineUsers.shownDialog(vip) is JustPromptDialog })
        val prompt = MineUsers.shownDialog(vip)!!.view!!.findViewById<TextView>(R.id.content).text.toString()
        // The shortfall is fee minus points; a fee of 300 with 40 points gives "积分不足，还差260分".
        assertEquals("积分不足，还差${fee - points}分", prompt)
        val after = MineUsers.profile("13900600030")
        // vipType 0 means no VIP was granted, and the next line checks that no points were taken.
        assertEquals(0, after.get("vipType").asInt)
        assertEquals(points, after.get("point").asInt)
    }
}
