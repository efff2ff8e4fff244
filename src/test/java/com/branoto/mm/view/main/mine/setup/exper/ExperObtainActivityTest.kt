/*
 * Tests trading points for experience cards. A shared helper taps the first card and confirms the
 * TextConfirmDialog. One test then checks the success toast and the new point and score values.
 * The other spends points beforehand and checks the "not enough points" prompt and that the point
 * balance is left alone.
 */
package com.branoto.mm.view.main.mine.setup.exper

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.user.ExchangeSaleCodeRequest
import com.branoto.mm.view.AreaUsers
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExperObtainActivityTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    /**
     * Precondition: a user is logged in and the screen is open. The helper waits for card rows,
     * taps the first one, checks that the confirm text names the 50 experience card, and confirms.
     */
    private fun exchangeFirstCard(activity: ExperObtainActivity) {
        val cards = activity.findViewById<RecyclerView>(R.id.cardRecycler)
        assertTrue(Host.idleUntil { cards.childCount > 0 })
        cards.getChildAt(0).performClick()
        // A lambda rather than a value, because the dialog fragment and its view only exist some
        // time after the click, so each call searches the fragment manager again.
        val dialog = { activity.supportFragmentManager.fragments.firstOrNull { it is TextConfirmDialog }?.view }
        assertTrue(Host.idleUntil { dialog() != null })
        assertTrue(dialog()!!.findViewById<TextView>(R.id.content).text.startsWith("确定要兑换50经验卡吗？"))
        dialog()!!.findViewById<TextView>(R.id.confirm).performClick()
    }

    @Test
    fun exchangesPointsForExperienceAndUsesTheCard() {
        AreaUsers.loggedIn("13900500006")
        val exper = Host.open(ExperObtainActivity::class.java)
        exchangeFirstCard(exper)
        // Waits for the success toast. The next assertion also requires the toast to end with 50,
        // the score the card gives.
        assertTrue(Host.idleUntil { AreaUsers.toast()?.startsWith("兑换成功！经验值") == true })
        assertTrue("the toast names the score gained: " + AreaUsers.toast(), AreaUsers.toast()!!.endsWith("50"))
        val profile = AreaUsers.profile()
        // Compares points and score as one pair, so a failure shows both numbers together.
        assertEquals(70 to 150, profile.point to profile.score)
    }

    @Test
    fun tooFewPointsSayNotEnough() {
        AreaUsers.loggedIn("13900500007")
        // Redeems a code straight through the service before the screen opens, and blockingFirst
        // waits for the reply. This leaves the account with too few points for the card.
        AreaUsers.service<MainService>().postExchangeSaleCode(ExchangeSaleCodeRequest("rerole")).blockingFirst()
        val exper = Host.open(ExperObtainActivity::class.java)
        exchangeFirstCard(exper)
        // Excludes the confirm dialog so that only the separate prompt shown after the refusal is
        // picked.
        val prompt = { exper.supportFragmentManager.fragments.firstOrNull { it is JustPromptDialog && it !is TextConfirmDialog }?.view }
        assertTrue(Host.idleUntil { prompt() != null })
        assertEquals("积分不足", prompt()!!.findViewById<TextView>(R.id.content).text.toString())
        // The balance must still be 20 after the refused exchange.
        assertEquals(20, AreaUsers.profile().point)
    }
}
