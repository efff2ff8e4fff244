/*
 * Drives MainActivity under Robolectric against the TestBackend server, with each user seeded
 * through HomeUsers before Host.open starts the screen. Each test logs its user in first because
 * HomeUsers.loggedIn also stores the START data the activity reads. Answers arrive asynchronously,
 * so every check waits with Host.idleUntil instead of asserting at once. The tests cover the home
 * feed and the IM keys kept in shared preferences, bottom-tab fragment switching and badges, the
 * two-press back exit, and renewal of an expired IM signature followed by a forced offline. After
 * every test, pass or fail, tearDown calls Host.leave and stopKoin.
 */
package com.branoto.mm.view.main

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.enter.login.LoginActivity
import com.branoto.mm.view.find.DiscoverFragment
import com.branoto.mm.view.main.home.SecretFragment
import com.branoto.mm.view.main.message.MessageFragment
import com.branoto.mm.view.main.mine.MineFragment
import com.branoto.mm.view.room.plate_topic.RoomFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.imsdk.ImMemoryServer
import com.tencent.imsdk.TIMManager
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
import org.robolectric.shadows.ShadowToast
import q.rorbin.badgeview.QBadgeView

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    @Test
    fun opensOnTheHomeFeedAndKeepsTheImLogin() {
        // The same phone is logged in again in backExitsOnlyWhenPressedTwice. HomeUsers.register
        // sends the profile PUT only when its set does not yet hold the number, so reuse skips
        // registration but still logs in and rewrites START.
        HomeUsers.loggedIn("13900200001", "主页常客")
        // This numeric backend id, prefixed with "mm", is the IM user id checked at the end of the
        // test.
        val id = HomeUsers.data("13900200001", "user/profile").asJsonObject.get("id").asInt
        HomeUsers.post("13900200001", "主页上看得到的秘密")

        // The secret is posted before the activity opens, so the first feed load should already
        // contain it.
        val main = Host.open(MainActivity::class.java)

        assertTrue("the feed shows the secret", Host.idleUntil { "主页上看得到的秘密" in Host.visibleTexts(main) })
        assertTrue(Host.visibleTexts(main).containsAll(listOf("综合", "关注")))
        // getString is given a non-null default here, so the `!!` cannot fail. The loop waits
        // until a non-empty signature has been stored.
        assertTrue("IM login data kept", Host.idleUntil { TestBackend.appSp().getString("IM_SIG", "")!!.isNotEmpty() })
        assertEquals("mm$id", TestBackend.appSp().getString("IM_UID", ""))
    }

    @Test
    fun bottomTabsSwitchFragmentsAndTheMessageTabBringsBadges() {
        // User 3 comments on user 2's post before the screen opens. That comment is expected to
        // show as the single unread count on the message tab's badge.
        HomeUsers.loggedIn("13900200002", "切换标签")
        HomeUsers.register("13900200003", "来评论的")
        val post = HomeUsers.post("13900200002", "等评论的秘密")
        HomeUsers.call("13900200003", "POST", "secret/posts/$post/comments", """{"content":"来了","isFamous":true}""")
        val main = Host.open(MainActivity::class.java)
        val bnv = main.findViewById<BottomNavigationView>(R.id.bnv)

        // The condition never holds, so idleUntil(200) only lets pending work run before the
        // check. Only added, non-hidden BaseFragments count as shown.
        fun shown(): List<Class<out Fragment>> {
            Host.idleUntil(200) { false }
            return main.supportFragmentManager.fragments.filter { it is BaseFragment && it.isAdded && !it.isHidden }.map { it.javaClass }
        }
        assertEquals(listOf(SecretFragment::class.java), shown())
        // mapOf keeps insertion order, so tabHome is clicked last. That checks that a
        // SecretFragment hidden by earlier tabs is shown again.
        val tabs = mapOf(R.id.tabCommunity to RoomFragment::class.java, R.id.tabDiscover to DiscoverFragment::class.java,
            R.id.tabMine to MineFragment::class.java, R.id.tabMessage to MessageFragment::class.java,
            R.id.tabHome to SecretFragment::class.java)
        for ((tab, cls) in tabs) {
            bnv.findViewById<View>(tab).performClick()
            assertEquals(listOf(cls), shown())
        }

        // Reads MainActivity's private badgeMap by reflection, so renaming or retyping that field
        // breaks this test at runtime.
        @Suppress("UNCHECKED_CAST")
        val badges = MainActivity::class.java.getDeclaredField("badgeMap").apply { isAccessible = true }.get(main) as Map<View, QBadgeView>
        // Exactly two badges are expected: the message tab and the mine tab.
        assertTrue("badges shown", Host.idleUntil { badges.size == 2 })
        assertEquals(1, badges[bnv.findViewById(R.id.tabMessage)]!!.badgeNumber)
        // -1 is the badge number this test expects for a dot without a count.
        assertEquals("no codes: a dot", -1, badges[bnv.findViewById(R.id.tabMine)]!!.badgeNumber)
    }

    @Test
    fun backExitsOnlyWhenPressedTwice() {
        HomeUsers.loggedIn("13900200001", "主页常客")
        val main = Host.open(MainActivity::class.java)

        // The two presses run back to back with no idling, so the second one lands while the first
        // press's toast state is still current.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"))
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun anExpiredImSigIsRenewedAndAForcedOfflineGoesBackToLogin() {
        HomeUsers.loggedIn("13900200009", "被挤下线")
        val uid = "mm" + HomeUsers.data("13900200009", "user/profile").asJsonObject.get("id").asInt
        val main = Host.open(MainActivity::class.java)
        assertTrue(Host.idleUntil { TIMManager.getInstance().loginUser == uid })

        // Expiring the signature on the in-memory server must lead the app to log in again under
        // the same uid.
        ImMemoryServer.getInstance().expireUserSig(uid)
        assertTrue("logged in again", Host.idleUntil { TIMManager.getInstance().loginUser == uid })

        // No idling follows kickOut, so the switch to LoginActivity and the finish are expected to
        // happen synchronously.
        ImMemoryServer.getInstance().kickOut(uid)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }
}
