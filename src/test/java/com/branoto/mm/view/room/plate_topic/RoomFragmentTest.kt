/*
 * Robolectric tests that drive the room screen's plate and topic tabs through to their detail
 * activities, against the test backend. Each test logs in a separate user through AreaUsers, hosts
 * a fresh RoomFragment, and waits on asynchronous results with Host.idleUntil. The test then
 * checks both the labels on screen and the backend's own record of the subscription or collection.
 * tearDown clears the host and Koin after each test, so the next test can start its own.
 */
package com.branoto.mm.view.room.plate_topic

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.RoomService
import com.branoto.mm.view.AreaUsers
import com.branoto.mm.view.room.plate_topic.plate_detail.PlateDetailActivity
import com.branoto.mm.view.room.plate_topic.topic_detail.TopicDetailActivity
import com.branoto.mm.view.room.switch_.RoomSwitchActivity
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
class RoomFragmentTest {

    /**
     * Runs after every test, pass or fail. stopKoin ends Koin's global context, so the next test's
     * login can start a new one instead of reusing this test's.
     */
    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    /**
     * Reads the plate straight from RoomService and blocks for its first answer, so the check does
     * not depend on any screen. A null subscribed flag counts as false. Missing data fails with an
     * NPE.
     */
    private fun plateSubscribed(id: String) = AreaUsers.service<RoomService>().getPlateById(id).blockingFirst().data!!.subscribed == true

    @Test
    fun aPlateOfTheRoomOpensItsBoardWhereTheUserSubscribesAndUnsubscribes() {
        AreaUsers.loggedIn("13900500001")
        val room = RoomFragment()
        val host = AreaUsers.host(room)
        // Waits for the first load, which shows both the current room's name and its plate list.
        assertTrue(Host.idleUntil { AreaUsers.shows(host, "当前圈子：剑侠情缘") && AreaUsers.shows(host, "情感") })

        val plates = room.plateFragment.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AreaUsers.clickRow(plates, "情感"))
        // peekNextStartedActivity inspects the intent without consuming it, so Host.followStarted
        // on the next lines can still take it.
        val started = shadowOf(host).peekNextStartedActivity()
        assertEquals("2", started.getStringExtra("plateId"))
        val board = Host.followStarted(host) as PlateDetailActivity
        val subscribe = board.findViewById<TextView>(R.id.subscribePlate)
        assertTrue(Host.idleUntil { subscribe.text == "订阅" && AreaUsers.shows(board, "江湖情缘") })

        subscribe.performClick()
        assertTrue(Host.idleUntil { subscribe.text == "已订阅" })
        assertTrue(plateSubscribed("2"))

        // unsubscribing asks first
        subscribe.performClick()
        // The result is not asserted here. If the dialog never appears, the cast on the next line
        // fails.
        Host.idleUntil { board.supportFragmentManager.findFragmentByTag("TextConfirmDialog") != null }
        val dialog = board.supportFragmentManager.findFragmentByTag("TextConfirmDialog") as TextConfirmDialog
        dialog.view!!.findViewById<TextView>(R.id.confirm).performClick()
        assertTrue(Host.idleUntil { subscribe.text == "订阅" })
        assertTrue(!plateSubscribed("2"))

        // a subscribed plate heads the room's list, where edit mode unsubscribes it
        subscribe.performClick()
        // The list still reads from the room fragment in the first activity. It now shows the
        // subscribed header and the edit toggle, because subscribing again put plate 2 back at the
        // top.
        assertTrue(Host.idleUntil { AreaUsers.shows(host, "已订阅") && AreaUsers.shows(host, "编辑") })
        // Position 0 is the subscribed header row, whose operate label switches the list into edit
        // mode.
        plates.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.operateTv).performClick()
        assertTrue(Host.idleUntil { AreaUsers.shows(host, "完成") })
        // Position 1 is the subscribed plate under that header. Its delete icon is expected to be
        // visible only now that edit mode is on.
        val del = plates.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.itemDel)
        assertEquals(View.VISIBLE, del.visibility)
        del.performClick()
        // Once the last subscribed plate is deleted, the subscribed header no longer shows. The
        // next line checks the backend agrees.
        assertTrue(Host.idleUntil { !AreaUsers.shows(host, "已订阅") })
        assertTrue(!plateSubscribed("2"))
    }

    @Test
    fun theTopicsTabOpensATopicThatTheUserCollects() {
        AreaUsers.loggedIn("13900500002")
        val room = RoomFragment()
        val host = AreaUsers.host(room)
        // Switches to the topics tab before any topic can be listed.
        host.findViewById<TextView>(R.id.toTopic).performClick()
        assertTrue(Host.idleUntil { AreaUsers.shows(host, "#奇遇分享#") })

        val topics = room.topicFragment.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AreaUsers.clickRow(topics, "#奇遇分享#"))
        val topic = Host.followStarted(host) as TopicDetailActivity
        val collect = topic.findViewById<TextView>(R.id.collectTopic)
        assertTrue(Host.idleUntil { collect.text == "收藏" && AreaUsers.shows(topic, "晒出你的奇遇") })

        collect.performClick()
        assertTrue(Host.idleUntil { collect.text == "已收藏" })
        // The topic detail's subscribed flag is what records the collect action on the backend.
        assertTrue(AreaUsers.service<MainService>().getTopicDetailById("2").blockingFirst().data!!.subscribed)

        host.findViewById<TextView>(R.id.switchRoom).performClick()
        // nextStartedActivity consumes the queued intent. If the switch tap started nothing, this
        // line fails with an NPE.
        assertEquals(RoomSwitchActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
