/*
 * Tests SecretFragment's head inside MainActivity, under the user set up by HomeUsers. The head
 * has three tabs, and each tab has a popup of tags. Picking a tag relabels the tab and filters its
 * list; the follow tab's pick is remembered in shared preferences, and the city tab's pick opens
 * SelectListActivity. openHome logs in and waits for the tabs. pickNav makes sure a tab's list has
 * loaded before reselecting the tab to open its popup. Other tests check the head buttons'
 * intents, switching between subscribed rooms via onNewIntent, and a tag that opens a plate
 * instead of filtering.
 */
package com.branoto.mm.view.main.home

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.view.main.HomeUsers
import com.branoto.mm.view.main.MainActivity
import com.branoto.mm.view.main.search.SearchActivity
import com.branoto.mm.view.main.select.SelectListActivity
import com.branoto.mm.view.room.switch_.RoomSwitchActivity
import com.branoto.mm.view.secret.post_secret.PostSecretActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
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
class SecretFragmentTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    private fun openHome(phone: String, name: String): MainActivity {
        HomeUsers.loggedIn(phone, name)
        val main = Host.open(MainActivity::class.java)
        // The head tabs are built asynchronously, so nothing may touch them until all three exist.
        assertTrue("tabs built", Host.idleUntil { main.findViewById<TabLayout>(R.id.headTabs).tabCount == 3 })
        return main
    }

    /**
     * Reads the label from the custom view's tabTv. That label is what a picked tag replaces, so
     * it reflects the current pick.
     */
    private fun tabText(main: MainActivity, index: Int) =
        main.findViewById<TabLayout>(R.id.headTabs).getTabAt(index)!!.customView!!.findViewById<TextView>(R.id.tabTv).text.toString()

    /** Selects tab [index] and waits for its list, as a user sees it, then taps it again to open its popup and picks [tag] there. */
    private fun pickNav(main: MainActivity, index: Int, tag: String) {
        val tab = main.findViewById<TabLayout>(R.id.headTabs).getTabAt(index)!!
        // Selecting a new tab triggers a load. The wait compares identity (`!==`), so it passes as
        // soon as the adapter gets a new list object, even one with the same contents.
        if (!tab.isSelected) {
            val list = main.findViewById<RecyclerView>(R.id.secretsRecycler).adapter as BaseQuickAdapter<*, *>
            val shown = list.data
            tab.select()
            assertTrue("tab's list answered", Host.idleUntil { list.data !== shown })
        }
        // Selecting the tab that is already selected is what opens its popup.
        tab.select()
        // The tag doubles as the assertion message, so a failure names the tag that had no row.
        assertTrue(tag, HomeUsers.clickRow(main.findViewById<RecyclerView>(R.id.popupRecycler), tag))
    }

    @Test
    fun aNavTagPickedInATabsPopupFiltersTheListAndIsRemembered() {
        // Another user's secret, posted before the screen opens, is expected in the first tab's
        // general list.
        HomeUsers.register("13900200011", "别人家的")
        HomeUsers.post("13900200011", "别人写的秘密")
        val main = openHome("13900200010", "挑标签的")
        assertTrue("first tab's list", Host.idleUntil { "别人写的秘密" in Host.visibleTexts(main) })
        // This post is made after the first list loaded, so it can appear only through the reload
        // that picking 我的 causes.
        HomeUsers.post("13900200010", "只在我的里面")
        assertEquals(listOf("综合", "关注", "同城"), (0..2).map { tabText(main, it) })

        pickNav(main, 1, "我的")

        assertEquals("我的", tabText(main, 1))
        assertTrue(Host.idleUntil { "只在我的里面" in Host.visibleTexts(main) })
        assertFalse("别人写的秘密" in Host.visibleTexts(main))
        // The follow tab's pick is persisted under home_nav_default_follow.
        assertEquals("我的", TestBackend.appSp().getString("home_nav_default_follow", ""))
    }

    @Test
    fun choosingACityShowsThatCitysSecrets() {
        HomeUsers.register("13900200013", "杭州人")
        // The second profile PUT moves this user to 杭州. HomeUsers.register puts every user,
        // including the viewer, in 苏州, so this secret comes from another city.
        HomeUsers.call("13900200013", "PUT", "user/profile", """{"city":"杭州"}""")
        HomeUsers.post("13900200013", "西湖边的秘密")
        val main = openHome("13900200012", "选城市的")
        assertTrue("first tab's list", Host.idleUntil { "西湖边的秘密" in Host.visibleTexts(main) })

        pickNav(main, 2, "选择城市")
        // followStarted yields the activity that main just launched.
        val select = Host.followStarted(main) as SelectListActivity
        assertTrue("cities listed", Host.idleUntil { select.mSelectAdapter.itemCount > 0 })
        assertTrue(HomeUsers.clickRow(select.findViewById(R.id.selectRecycler), "杭州"))

        // Picking a city finishes the chooser and relabels tab 2 with that city.
        assertTrue(select.isFinishing)
        assertEquals("杭州", tabText(main, 2))
        assertTrue(Host.idleUntil { "西湖边的秘密" in Host.visibleTexts(main) })

        // after another tab's tag, the city tab still lists its city, and a second city can be chosen
        val list = main.findViewById<RecyclerView>(R.id.secretsRecycler).adapter as BaseQuickAdapter<*, *>
        pickNav(main, 0, "抽奖")
        // The list is captured after picking 抽奖, so the wait below passes only when that pick's
        // answer has replaced it.
        val tabList = list.data
        assertTrue("抽奖 answered", Host.idleUntil { list.data !== tabList })
        // Tab 2 is selected directly here, not through pickNav, to check that it reloads with the
        // city it already holds.
        main.findViewById<TabLayout>(R.id.headTabs).getTabAt(2)!!.select()
        assertTrue(Host.idleUntil { "西湖边的秘密" in Host.visibleTexts(main) })
        // Tab 2 is now selected, so pickNav skips its load wait and goes straight to the popup.
        pickNav(main, 2, "选择城市")
        val again = Host.followStarted(main) as SelectListActivity
        assertTrue(Host.idleUntil { again.mSelectAdapter.itemCount > 0 })
        assertTrue(HomeUsers.clickRow(again.findViewById(R.id.selectRecycler), "上海"))
        assertEquals("上海", tabText(main, 2))
    }

    @Test
    fun headButtonsOpenPostSearchAndRoomScreens() {
        val main = openHome("13900200014", "按按钮的")
        assertTrue(Host.idleUntil { main.findViewById<TabLayout>(R.id.headTabs).selectedTabPosition == 0 })

        main.findViewById<View>(R.id.toOperate).performClick()
        val post = shadowOf(main).nextStartedActivity
        assertEquals(PostSecretActivity::class.java.name, post.component!!.className)
        // jx3 is the game every HomeUsers registration uses, so it is the current room.
        assertEquals("jx3", post.getStringExtra("roomId"))

        main.findViewById<View>(R.id.toSearch).performClick()
        val search = shadowOf(main).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals("all", search.getStringExtra("filter"))

        main.findViewById<View>(R.id.roomMore).performClick()
        assertEquals(RoomSwitchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun switchingToAnotherSubscribedRoomReopensHomeInIt() {
        HomeUsers.register("13900200015", "两个圈子")
        // Joining lol and then entering jx3 leaves jx3 current, with two subscribed rooms for the
        // popup.
        HomeUsers.call("13900200015", "PUT", "user/games/lol", """{"op":"join"}""")
        HomeUsers.call("13900200015", "PUT", "user/games/jx3", """{"op":"enter"}""")
        val main = openHome("13900200015", "两个圈子")

        main.findViewById<View>(R.id.roomIcon).performClick()
        val rooms = main.findViewById<RecyclerView>(R.id.popupRoomRecycler)
        assertTrue(Host.idleUntil { rooms.adapter!!.itemCount == 2 })
        assertTrue(HomeUsers.clickRow(rooms, "英雄联盟"))

        // Picking a room starts an activity after the backend switch, so the test waits for the
        // started intent first.
        assertTrue(Host.idleUntil { shadowOf(main).peekNextStartedActivity() != null })
        assertEquals("lol", HomeUsers.data("13900200015", "user/profile").asJsonObject.getAsJsonObject("gameInfo").get("id").asString)
        // the device hands the intent to the running home when its launch mode says so
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.packageManager.getActivityInfo(intent.component!!, 0).launchMode)
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent)
        // The reopened home rewrites START with data that now names the new room.
        assertTrue(Host.idleUntil { TestBackend.appSp().getString("START", "")!!.contains("英雄联盟") })
        assertFalse(main.isFinishing)
    }

    @Test
    fun aRoomNavTagOpensThatPlate() {
        val main = openHome("13900200016", "进版块的")
        // On tab 0, this tag opens a plate screen with plateId "1" instead of filtering the list.
        pickNav(main, 0, "树洞版块")
        val plate = shadowOf(main).nextStartedActivity
        assertEquals(com.branoto.mm.view.room.plate_topic.plate_detail.PlateDetailActivity::class.java.name, plate.component!!.className)
        assertEquals("1", plate.getStringExtra("plateId"))
    }
}
