/*
 * Covers the points mall for a logged-in user: exchanging a rename card and using it, a refusal
 * when points run short, using an unused code from the exchange list, and a recharge that leaves
 * the balance as it was. The dialog helper polls the activity's fragments for the newest
 * TextConfirmDialog with a view, because each confirm is followed by a separate result dialog.
 * openCard opens the mall, waits for a labelled row and follows it into IntegralExchangeActivity.
 * Results are checked against the backend through AreaUsers.profile and the services.
 */
package com.branoto.mm.view.find.integral_mall

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.dialog.wechat.ShareDialog
import com.branoto.mm.remote.api.FindService
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.user.ExchangeSaleCodeRequest
import com.branoto.mm.view.AreaUsers
import com.branoto.mm.view.find.integral_mall.detail.IntegralDetailActivity
import com.branoto.mm.view.find.integral_mall.exchange.IntegralExchangeActivity
import com.branoto.mm.view.find.integral_mall.exchange.list.ExchangeListActivity
import com.branoto.mm.view.find.integral_mall.recharge.IntegralRechargeActivity
import com.branoto.mm.view.find.integral_mall.obtain_more.ObtainMoreIntegralActivity
import com.branoto.mm.view.main.mine.setup.info.UserInfoSettingActivity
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
class IntegralMallActivityTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    /** The shown TextConfirmDialog's title once it is up. */
    private fun dialog(activity: FragmentActivity): TextConfirmDialog {
        // lastOrNull picks the newest dialog that has a view, so after a confirm the lookup finds
        // the result dialog, not the question; the assert fails if none appears.
        val find = { activity.supportFragmentManager.fragments.lastOrNull { it is TextConfirmDialog && it.view != null } as TextConfirmDialog? }
        assertTrue(Host.idleUntil { find() != null })
        return find()!!
    }

    private fun title(d: TextConfirmDialog) = d.view!!.findViewById<TextView>(R.id.title).text.toString()

    private fun openCard(label: String): IntegralExchangeActivity {
        val mall = Host.open(IntegralMallActivity::class.java)
        val codes = mall.findViewById<RecyclerView>(R.id.codeRecycler)
        // Waits for the label before clicking, since the code list loads asynchronously.
        assertTrue(Host.idleUntil { AreaUsers.texts(codes).contains(label) })
        assertTrue(AreaUsers.clickRow(codes, label))
        return Host.followStarted(mall) as IntegralExchangeActivity
    }

    @Test
    fun exchangesARenameCardForPointsAndUsesIt() {
        AreaUsers.loggedIn("13900500021")
        val mall = Host.open(IntegralMallActivity::class.java)
        assertEquals("100", mall.findViewById<TextView>(R.id.integralBalance).text.toString())

        val card = openCard("改名卡")
        card.findViewById<TextView>(R.id.toExchange).performClick()
        // d is reassigned below because the "兑换成功" result is a different dialog from this
        // question.
        var d = dialog(card)
        assertEquals("确定用50积分兑换吗？", title(d))
        d.view!!.findViewById<TextView>(R.id.confirm).performClick()
        // dialog(card) runs again on every poll, so the title check follows whichever dialog is
        // newest.
        assertTrue(Host.idleUntil { title(dialog(card)) == "兑换成功" })
        d = dialog(card)
        d.view!!.findViewById<TextView>(R.id.confirm).performClick()
        assertTrue(Host.idleUntil { shadowOf(card).peekNextStartedActivity() != null })
        assertEquals(UserInfoSettingActivity::class.java.name, shadowOf(card).nextStartedActivity.component!!.className)

        // Starting from 100 and spending 50 leaves 50 points.
        assertEquals(50, AreaUsers.profile().point)
        val used = AreaUsers.service<FindService>().getMineSaleCodes(filter = "used").blockingFirst().data!!
        // Only the rename card is listed as used, so confirming the success dialog both spent the
        // points and used the card.
        assertEquals(listOf("rename"), used.map { it.feature })

        // the points spent show in the point details
        mall.findViewById<TextView>(R.id.toIntegralDetail).performClick()
        val detail = Host.followStarted(mall) as IntegralDetailActivity
        assertTrue(Host.idleUntil { AreaUsers.shows(detail, "兑换改名卡") })
    }

    @Test
    fun tooFewPointsOfferToGetMore() {
        AreaUsers.loggedIn("13900500022")
        // A "rerole" code is bought first, outside the screens; storeProfile is called before the
        // mall opens, and the balance afterwards is 20, short of the 50 the card costs.
        AreaUsers.service<MainService>().postExchangeSaleCode(ExchangeSaleCodeRequest("rerole")).blockingFirst()
        AreaUsers.storeProfile()
        val card = openCard("改名卡")
        card.findViewById<TextView>(R.id.toExchange).performClick()
        dialog(card).view!!.findViewById<TextView>(R.id.confirm).performClick()
        assertTrue(Host.idleUntil { title(dialog(card)) == "积分不足" })
        // Confirming the shortfall dialog opens IntegralRechargeActivity, and the balance stays at
        // 20.
        dialog(card).view!!.findViewById<TextView>(R.id.confirm).performClick()
        assertEquals(IntegralRechargeActivity::class.java.name, shadowOf(card).nextStartedActivity.component!!.className)
        assertEquals(20, AreaUsers.profile().point)
    }

    @Test
    fun theExchangeListUsesAnUnusedCode() {
        AreaUsers.loggedIn("13900500023")
        AreaUsers.service<MainService>().postExchangeSaleCode(ExchangeSaleCodeRequest("lucky")).blockingFirst()
        val list = Host.open(ExchangeListActivity::class.java)
        val codes = list.findViewById<RecyclerView>(R.id.recyclerView)
        // The "lucky" code is listed as "50经验". Using it shows "经验值+50" and the score ends at 150,
        // 50 above its earlier 100.
        assertTrue(Host.idleUntil { AreaUsers.texts(codes).contains("50经验") })
        codes.getChildAt(0).findViewById<TextView>(R.id.btnExchange).performClick()
        dialog(list).view!!.findViewById<TextView>(R.id.confirm).performClick()
        assertTrue(Host.idleUntil { AreaUsers.toast() == "兑换成功！经验值+50" })
        assertEquals(150, AreaUsers.profile().score)
        // The used code leaves the list, so no rows remain.
        assertTrue(Host.idleUntil { codes.childCount == 0 })
    }

    @Test
    fun rechargingCreatesAnOrderThatStaysUnpaid() {
        AreaUsers.loggedIn("13900500024")
        val recharge = Host.open(IntegralRechargeActivity::class.java)
        assertEquals("100", recharge.findViewById<TextView>(R.id.integralCurrent).text.toString())
        assertEquals("50", recharge.findViewById<TextView>(R.id.obtainNum).text.toString())
        recharge.findViewById<TextView>(R.id.toRecharge).performClick()
        // Idles the full 2 s with a condition that never holds, then checks that no points were
        // added and that no JustPromptDialog is showing.
        Host.idleUntil(2_000) { false }
        assertEquals(100, AreaUsers.profile().point)
        assertTrue(recharge.supportFragmentManager.fragments.none { it.isAdded && it.view != null && it is com.branoto.mm.helper.dialog.JustPromptDialog })

        // other ways: share an invitation
        recharge.findViewById<TextView>(R.id.otherObtainMethod).performClick()
        val more = Host.followStarted(recharge) as ObtainMoreIntegralActivity
        // Waits for mShareInfo before tapping btn_2. The ShareDialog's link must carry "game=jx3",
        // the room this user belongs to.
        Host.idleUntil { more.mShareInfo != null }
        more.findViewById<TextView>(R.id.btn_2).performClick()
        val share = { more.supportFragmentManager.fragments.firstOrNull { it is ShareDialog && it.view != null } as ShareDialog? }
        assertTrue(Host.idleUntil { share() != null })
        assertTrue(share()!!.mShareInfo!!.link.contains("game=jx3"))
    }
}
