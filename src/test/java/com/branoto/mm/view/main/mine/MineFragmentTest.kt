/*
 * Tests the mine tab of MainActivity for a user set up by MineUsers.loggedIn. The first test waits
 * for the profile name and the tab list, then clicks rows in the tab and option lists. Each click
 * must start the activity class paired with the row's title. clickItem finds a row by exact text
 * and reads the intent the click started. The second test builds the activity through a
 * Robolectric controller, so it can drive pause and stop by hand after the tab has been shown.
 */
package com.branoto.mm.view.main.mine

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.view.main.MainActivity
import com.branoto.mm.view.main.mine.achieve.AchieveActivity
import com.branoto.mm.view.main.mine.attention.AttentionActivity
import com.branoto.mm.view.main.mine.setup.SetupActivity
import com.branoto.mm.view.main.mine.share.ShareActivity
import com.branoto.mm.view.main.mine.sign_in.SignInActivity
import com.branoto.mm.view.main.mine.to_bind.ToBindActivity
import com.branoto.mm.view.main.mine.vip.VipCentreActivity
import com.branoto.mm.view.main.mine.haiman_wechat.HaimanWeChatActivity
import com.branoto.mm.view.secret.mine.MineSecretActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    private fun openMineTab(phone: String, name: String): MainActivity {
        MineUsers.loggedIn(phone, name)
        val main = Host.open(MainActivity::class.java)
        // Setting selectedItemId switches tabs the same way a tap on the bottom bar would.
        main.findViewById<BottomNavigationView>(R.id.bnv).selectedItemId = R.id.tabMine
        return main
    }

    private fun clickItem(main: MainActivity, recyclerId: Int, title: String): String? {
        val recycler = main.findViewById<RecyclerView>(recyclerId)
        // measure(0, 0) passes UNSPECIFIED specs, so rows take their natural size. The layout at
        // 1080x4000 then makes the rows exist as children.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 4000)
        for (i in 0 until recycler.childCount) {
            val item = recycler.getChildAt(i)
            val texts = ArrayList<String>()
            fun walk(v: android.view.View) {
                if (v is TextView) texts.add(v.text.toString())
                if (v is android.view.ViewGroup) for (k in 0 until v.childCount) walk(v.getChildAt(k))
            }
            walk(item)
            // Only an exact text match counts. nextStartedActivity consumes the intent, so each
            // call sees only what its own click started, or null when nothing was started.
            if (title in texts) {
                item.performClick()
                return shadowOf(main).nextStartedActivity?.component?.className
            }
        }
        return null
    }

    @Test
    fun showsMyProfileAndOpensEachScreenFromTabsAndOptions() {
        val main = openMineTab("13900600001", "我的页主")
        // findViewById may return null until the fragment's view exists, hence the safe call.
        assertTrue("profile shown", Host.idleUntil { main.findViewById<TextView>(R.id.userName)?.text == "我的页主" })
        // The list holds 8 items, but only the six titles below are clicked.
        assertTrue("tabs shown", Host.idleUntil { main.findViewById<RecyclerView>(R.id.tabRecycler).adapter!!.itemCount == 8 })

        val tabs = mapOf(
            "会员" to VipCentreActivity::class.java, "关注" to AttentionActivity::class.java,
            "每日签到" to SignInActivity::class.java, "我的成就" to AchieveActivity::class.java,
            "绑定" to ToBindActivity::class.java, "设置" to SetupActivity::class.java
        )
        for ((title, cls) in tabs) assertEquals(title, cls.name, clickItem(main, R.id.tabRecycler, title))
        val options = mapOf(
            "我的秘密" to MineSecretActivity::class.java, "分享有礼" to ShareActivity::class.java,
            "海鳗微信版" to HaimanWeChatActivity::class.java
        )
        for ((title, cls) in options) assertEquals(title, cls.name, clickItem(main, R.id.optionRecycler, title))
    }

    @Test
    fun theMainScreenPausesAndStopsAfterTheMineTabWasShown() {
        MineUsers.loggedIn("13900600008", "离开我的页")
        // Robolectric.buildActivity is used instead of Host.open because this test needs the
        // controller to drive lifecycle steps.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.findViewById<BottomNavigationView>(R.id.bnv).selectedItemId = R.id.tabMine
        assertTrue(Host.idleUntil { main.findViewById<TextView>(R.id.userName)?.text == "离开我的页" })

        // anything opened over the main screen pauses and stops it
        controller.pause().stop()
        assertFalse(main.isFinishing)
    }
}
