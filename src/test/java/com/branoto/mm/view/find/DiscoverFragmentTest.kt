/*
 * Hosts DiscoverFragment through AreaUsers.host for a logged-in user of a room, then follows its
 * entries into the activities they start: rankings down to one board, the points mall, a web
 * plug-in, online users and the old-secret draw. A shown "往日秘密" label is the sign that the
 * fragment has loaded. Each next screen is checked on the activity that Host.followStarted returns
 * for the last started intent. tearDown calls Host.leave and then stopKoin after every test.
 */
package com.branoto.mm.view.find

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.view.AreaUsers
import com.branoto.mm.view.find.integral_mall.IntegralMallActivity
import com.branoto.mm.view.find.old_secret.OldSecretActivity
import com.branoto.mm.view.find.old_secret.detail.OldSecretDetailActivity
import com.branoto.mm.view.find.online_user.OnlineUserActivity
import com.branoto.mm.view.find.ranking.RankingListActivity
import com.branoto.mm.view.find.ranking.detail.RankingDetailActivity
import com.branoto.mm.view.secret.secretdetail.SecretDetailActivity
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DiscoverFragmentTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    @Test
    fun showsTheRoomsAddonsAndOpensRankingsDownToABoard() {
        AreaUsers.loggedIn("13900500011")
        val host = AreaUsers.host(DiscoverFragment())
        assertTrue(Host.idleUntil { AreaUsers.shows(host, "往日秘密") })

        host.findViewById<TextView>(R.id.ranking).performClick()
        val ranking = Host.followStarted(host) as RankingListActivity
        val boards = ranking.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(Host.idleUntil { AreaUsers.texts(boards).contains("富豪榜") })

        // Child 2 of the boards list is the rich list: its intent carries type "point", and the
        // board it opens is titled "富豪榜".
        boards.getChildAt(2).performClick()
        val started = shadowOf(ranking).peekNextStartedActivity()
        assertEquals("point", started.getStringExtra("type"))
        val board = Host.followStarted(ranking) as RankingDetailActivity
        assertTrue(Host.idleUntil { AreaUsers.shows(board, "江湖小虾") })
        assertEquals("titled with its board", "富豪榜", board.findViewById<TextView>(R.id.titleTv).text.toString())

        host.findViewById<TextView>(R.id.integralMall).performClick()
        assertEquals(IntegralMallActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        host.findViewById<TextView>(R.id.gameTeacher).performClick()
        // This entry starts no screen; the click only shows the "开发中" toast.
        assertEquals("开发中", AreaUsers.toast())

        // a web plug-in opens its page, on the backend's own address
        assertTrue(AreaUsers.clickRow(host.findViewById(R.id.plugRecycler), "配装计算器"))
        val web = shadowOf(host).nextStartedActivity
        assertEquals(com.branoto.mm.view.webview.WebActivity::class.java.name, web.component!!.className)
        // The plug-in address is the base URL without its trailing "api/", plus
        // "m/tools/calculator".
        assertEquals(Host.backend.baseUrl().removeSuffix("api/") + "m/tools/calculator", web.getStringExtra("url"))
    }

    @Test
    fun opensTheRoomsOnlineUsers() {
        AreaUsers.loggedIn("13900500012")
        val host = AreaUsers.host(DiscoverFragment())
        Host.idleUntil { AreaUsers.shows(host, "往日秘密") }
        host.findViewById<TextView>(R.id.onlineUser).performClick()
        // Peeked, not taken, so followStarted can still use the intent; "jx3" is the room this
        // user is placed in by default.
        assertEquals("jx3", shadowOf(host).peekNextStartedActivity().getStringExtra("roomId"))
        val online = Host.followStarted(host) as OnlineUserActivity
        assertTrue(Host.idleUntil { AreaUsers.shows(online, "客0012") })
    }

    @Test
    fun drawsOldSecretsOfTheRoomAndOpensOnesDetail() {
        AreaUsers.loggedIn("13900500013")
        val host = AreaUsers.host(DiscoverFragment())
        host.findViewById<TextView>(R.id.something).performClick()
        val old = Host.followStarted(host) as OldSecretActivity
        old.findViewById<Button>(R.id.startOld).performClick()
        val detail = Host.followStarted(old) as OldSecretDetailActivity
        // Either post belongs to room jx3; seeing either one on screen means a draw has arrived.
        val jx3Posts = listOf("今天终于出了奇遇，开心到睡不着", "有没有人一起打本，周末晚上八点")
        assertTrue(Host.idleUntil { Host.visibleTexts(detail).any { it in jx3Posts } })

        // Compared by identity (!==), so a newly received response counts as another draw even if
        // its content matches the first.
        val first = detail.mSecretResponse
        detail.findViewById<TextView>(R.id.toNext).performClick()
        assertTrue("another drawn", Host.idleUntil { detail.mSecretResponse !== first })
        detail.findViewById<TextView>(R.id.toSee).performClick()
        val see = shadowOf(detail).nextStartedActivity
        assertEquals(SecretDetailActivity::class.java.name, see.component!!.className)
        // The secret detail gets the drawn secret's id, as a string, under the extra "id".
        assertEquals(detail.mSecretResponse.id.toString(), see.getStringExtra("id"))
    }

    @Test
    fun seeingBeforeAnyOldSecretIsDrawnOpensNothing() {
        // The second argument puts this user in room "ys", where the draw only shows the
        // "还没有往日的秘密" toast.
        AreaUsers.loggedIn("13900500014", "ys")
        val host = AreaUsers.host(DiscoverFragment())
        host.findViewById<TextView>(R.id.something).performClick()
        val old = Host.followStarted(host) as OldSecretActivity
        old.findViewById<Button>(R.id.startOld).performClick()
        val detail = Host.followStarted(old) as OldSecretDetailActivity
        assertTrue(Host.idleUntil { AreaUsers.toast() == "还没有往日的秘密" })

        detail.findViewById<TextView>(R.id.toSee).performClick()
        // With no secret drawn, toSee starts nothing.
        assertNull(shadowOf(detail).nextStartedActivity)
    }
}
