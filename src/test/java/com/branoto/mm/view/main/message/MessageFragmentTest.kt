/*
 * Tests the message tab of MainActivity against an in-memory IM server, with users from MineUsers
 * and IM ids of "mm" plus the backend id. Messages are queued on the server before the app logs
 * in. The first test follows the chat entry to the session list, opens a conversation and sends a
 * reply. The second test follows the mention and related entries: each one launches
 * DisplayAboutSecretActivity with a subType extra, and the test opens that activity itself from
 * the captured intent. Private badge fields are read by reflection, so renaming them breaks these
 * tests.
 */
package com.branoto.mm.view.main.message

import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.view.main.MainActivity
import com.branoto.mm.view.main.message.chat_detail.ChatDetailActivity
import com.branoto.mm.view.main.message.chat_session_list.ChatSessionListActivity
import com.branoto.mm.view.main.message.display.DisplayAboutSecretActivity
import com.branoto.mm.view.main.mine.MineUsers
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.imsdk.ImMemoryServer
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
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
class MessageFragmentTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    /**
     * Yields null when the message is null or its first element is not a text element.
     */
    private fun text(msg: TIMMessage?) = (msg?.getElement(0) as? TIMTextElem)?.text

    @Test
    fun readsAChatFromTheSessionListAndAnswersIt() {
        MineUsers.register("13900600071", "发信人")
        val sender = "mm" + MineUsers.profile("13900600071").get("id").asInt
        MineUsers.loggedIn("13900600070", "收信人")
        val me = "mm" + MineUsers.profile("13900600070").get("id").asInt
        // Both messages are sent before MainActivity opens and logs in to IM, so they must be
        // waiting on the server for the user.
        ImMemoryServer.getInstance().send(sender, me, TIMMessage().apply { addElement(TIMTextElem().apply { text = "在吗" }) })
        ImMemoryServer.getInstance().send("system", me, TIMMessage().apply { addElement(TIMTextElem().apply { text = "欢迎来到树洞" }) })

        val main = Host.open(MainActivity::class.java)
        assertTrue("logged in to IM", Host.idleUntil { TIMManager.getInstance().loginUser == me })
        main.findViewById<BottomNavigationView>(R.id.bnv).selectedItemId = R.id.tabMessage
        // Idles with a condition that never holds, giving the message fragment time to load before
        // its entry is clicked.
        Host.idleUntil(1000) { false }
        main.findViewById<android.view.View>(R.id.messageChat).performClick()
        val sessions = Host.followStarted(main) as ChatSessionListActivity

        val list = sessions.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue("the sender's and the system's conversations listed", Host.idleUntil { (list.adapter?.itemCount ?: 0) == 2 })
        // Row 0 must be the system conversation; the list puts it above the sender's.
        assertTrue("system notices on top", MineUsers.texts(MineUsers.rows(list)[0]).containsAll(listOf("系统通知", "欢迎来到树洞")))
        // MineUsers.row matches any text containing the given string and throws when no row does.
        val row = MineUsers.row(list, "发信人")
        assertTrue(MineUsers.texts(row).contains("在吗"))
        row.performClick()
        val chat = Host.followStarted(sessions) as ChatDetailActivity
        Host.idleUntil(1000) { false }
        assertTrue("titled with the sender", Host.visibleTexts(chat).contains("发信人"))
        assertTrue("shows the message", Host.visibleTexts(chat).contains("在吗"))

        val layout = chat.findViewById<ChatLayout>(R.id.chatLayout)
        layout.inputView.setText("在的")
        layout.sendButton.performClick()
        // After the reply, the sender's side of the conversation holds "在的" as its last message
        // and counts it as one unread message.
        assertEquals("the other user's conversation gets it", "在的", text(ImMemoryServer.getInstance().lastMessage(sender, me)))
        assertEquals(1L, ImMemoryServer.getInstance().unread(sender, me))
    }

    @Test
    fun entriesOpenMentionsAndRelatedSecrets() {
        MineUsers.register("13900600073", "提到人")
        // A post mentioning the viewer's name is made before the viewer logs in. It is expected to
        // raise the mention badge to 1.
        MineUsers.call("13900600073", "POST", "secret/posts", """{"content":"@看消息 一起玩吗","isFamous":true}""")
        MineUsers.loggedIn("13900600072", "看消息")
        val main = Host.open(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bnv).selectedItemId = R.id.tabMessage
        Host.idleUntil(1000) { false }
        val message = main.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().first()
        val atBadge = MessageFragment::class.java.getDeclaredField("mAtBadge").apply { isAccessible = true }
        assertTrue("the mention counts", Host.idleUntil { (atBadge.get(message) as q.rorbin.badgeview.QBadgeView).badgeNumber == 1 })
        // open clicks an entry and checks the captured intent's class and subType. It then starts
        // the activity from that same intent with Host.open, checks the title and returns the
        // contents of the adapter's list.
        fun open(entry: Int, subType: String, title: String): List<String> {
            main.findViewById<android.view.View>(entry).performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(DisplayAboutSecretActivity::class.java.name, intent.component!!.className)
            assertEquals(subType, intent.getStringExtra("subType"))
            val shown = Host.open(DisplayAboutSecretActivity::class.java, intent)
            Host.idleUntil(2000) { false }
            assertTrue(Host.visibleTexts(shown).contains(title))
            return shown.mSecretListFragment.mAdapter.data.map { it.content }
        }
        assertEquals(listOf("@看消息 一起玩吗"), open(R.id.messageAt, "at", "@我的"))
        // Post 100 is not created by this test. The second expected content is taken as that
        // post's, so the related list holds the user's own post first and then the one commented
        // on.
        MineUsers.call("13900600072", "POST", "secret/posts/100/comments", """{"content":"路过","isFamous":true}""")
        MineUsers.call("13900600072", "POST", "secret/posts", """{"content":"我自己的","isFamous":true}""")
        assertEquals(listOf("我自己的", "今天终于出了奇遇，开心到睡不着"), open(R.id.messageRelated, "related", "与我相关"))
    }
}
