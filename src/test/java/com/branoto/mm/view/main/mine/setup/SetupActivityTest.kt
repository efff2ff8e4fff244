/*
 * Drives the settings screen against the test backend. Each test prepares a user through
 * MineUsers, opens the screen through Host and clicks its views. It then checks the result in
 * three places: the activity intent that was queued, the profile the server now holds, or the
 * message the in-memory IM server received. After each test, tearDown leaves the host and stops
 * Koin so that the next test starts from a fresh state.
 */
package com.branoto.mm.view.main.mine.setup

import android.widget.Switch
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.view.enter.login.LoginActivity
import com.branoto.mm.view.main.message.chat_detail.ChatDetailActivity
import com.branoto.mm.view.main.mine.MineUsers
import com.branoto.mm.view.main.mine.setup.safety.SafetySettingActivity
import com.branoto.mm.view.main.mine.setup.shield_setting.ShieldSettingActivity
import com.branoto.mm.view.main.mine.setup.vip.VipSettingActivity
import com.branoto.mm.view.main.mine.setup.info.UserInfoSettingActivity
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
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

@RunWith(RobolectricTestRunner::class)
class SetupActivityTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun tearDown() {
        Host.leave()
        // Koin keeps one global context, and starting it again while one is running throws, so the
        // context must be stopped before the next test builds the app.
        stopKoin()
    }

    @Test
    fun switchesSaveTheProfileAndEntriesOpenTheirScreens() {
        MineUsers.prepared("13900600002", "设置用户")
        val setup = Host.open(SetupActivity::class.java)
        // The condition is never true, so this idles for the whole 3000 limit and lets the
        // screen's first loads finish before the switches are read.
        Host.idleUntil(3000) { false }

        val app = setup.findViewById<Switch>(R.id.appMsgSwitch)
        assertTrue("the stored profile sets the switch", app.isChecked)
        // Clicking turns the switch off, and the screen is expected to push that to the server.
        // The next line therefore polls the server profile rather than the view, and assertTrue
        // fails if idleUntil times out.
        app.performClick()
        assertTrue("notify-to-app saved off", Host.idleUntil { !MineUsers.profile("13900600002").get("isNotifyToApp").asBoolean })
        setup.findViewById<Switch>(R.id.secretSwitch).performClick()
        assertTrue("privacy saved on", Host.idleUntil { MineUsers.profile("13900600002").get("isPrivacy15").asBoolean })

        // Maps each entry view id to the activity class its click must start.
        val entries = mapOf(R.id.safeSetup to SafetySettingActivity::class.java, R.id.infoSetup to UserInfoSettingActivity::class.java,
            R.id.shieldSetup to ShieldSettingActivity::class.java, R.id.vipSetup to VipSettingActivity::class.java)
        for ((id, cls) in entries) {
            setup.findViewById<android.view.View>(id).performClick()
            // nextStartedActivity removes the intent it returns, so each pass of the loop checks
            // only the intent started by its own click.
            assertEquals(cls.name, shadowOf(setup).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun contactOpensAChatWithTheServiceAccountThatGetsTheMessage() {
        MineUsers.prepared("13900600003", "找客服")
        // The IM user id is "mm" followed by the profile's numeric id; an id of 42 gives "mm42".
        val me = "mm" + MineUsers.profile("13900600003").get("id").asInt
        // Logs in to the IM SDK as this user before the screen opens, so that the message sent
        // later goes out under this id and can be looked up under it.
        TIMManager.getInstance().login(me, "sig", null)
        val setup = Host.open(SetupActivity::class.java)
        Host.idleUntil(3000) { false }

        setup.findViewById<android.view.View>(R.id.contactHaiman).performClick()
        // The cast throws ClassCastException if the click started some other activity.
        val chat = Host.followStarted(setup) as ChatDetailActivity
        Host.idleUntil(1000) { false }
        assertTrue("titled with the service account", Host.visibleTexts(chat).contains("客服"))
        val layout = chat.findViewById<ChatLayout>(R.id.chatLayout)
        layout.inputView.setText("你好客服")
        layout.sendButton.performClick()
        // Reads the last message between "support" and this user from the in-memory server and
        // casts its first element to a text element. If there is no message, ?.let yields null and
        // the assertion fails instead of throwing.
        assertEquals("你好客服", ImMemoryServer.getInstance().lastMessage("support", me)?.let { (it.getElement(0) as com.tencent.imsdk.TIMTextElem).text })
    }

    @Test
    fun logoutClearsTheLoginAndOpensLogin() {
        MineUsers.prepared("13900600004", "要退出")
        // These two screens are opened before the settings screen so they sit below it, and the
        // last assertion checks that logout finishes them too.
        val below = listOf(Host.open(SafetySettingActivity::class.java), Host.open(ShieldSettingActivity::class.java))
        val setup = Host.open(SetupActivity::class.java)
        setup.findViewById<android.view.View>(R.id.logoutBtn).performClick()
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it and
        // check its class.
        assertTrue(Host.idleUntil { shadowOf(setup).peekNextStartedActivity() != null })
        assertEquals(LoginActivity::class.java.name, shadowOf(setup).nextStartedActivity.component!!.className)
        // After logout the token key must be gone from the app's shared preferences, not just set
        // to an empty value.
        assertFalse("token gone", TestBackend.appSp().contains(com.branoto.mm.local.SPKEY_TOKEN))
        assertTrue(setup.isFinishing)
        assertTrue("the screens below close too", below.all { it.isFinishing })
    }
}
