/*
 * Walks a user registered through WeChat through first binding a phone and then changing it,
 * starting from the safety screen. The safety screen is built with a Robolectric controller so the
 * test can cycle it through stop and restart to make it reload. Along the way the test checks
 * input validation, codes issued by the backend and the masked phone the server returns.
 */
package com.branoto.mm.view.main.mine.setup.safety.change_phone

import android.widget.EditText
import com.branoto.mm.R
import com.branoto.mm.view.main.mine.MineUsers
import com.branoto.mm.view.main.mine.setup.safety.SafetySettingActivity
import com.branoto.mm.TestBackend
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
class ChangePhoneActivityTest {

    /**
     * Only Koin is stopped here; the safety screen is built with Robolectric.buildActivity, not
     * Host.open.
     */
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aWeChatUserBindsAPhoneFromTheSafetyScreen() {
        // The returned token is kept so the server profile can be read directly further down.
        val token = MineUsers.wxPrepared("j6-bind-phone", "绑手机")
        val safety = Robolectric.buildActivity(SafetySettingActivity::class.java).setup()
        // "未绑定" on the safety screen means no phone is bound yet.
        assertTrue(Host.visibleTexts(safety.get()).contains("未绑定"))
        safety.get().findViewById<android.view.View>(R.id.phonePrompt).performClick()
        val change = Host.followStarted(safety.get()) as ChangePhoneActivity
        val phone = change.findViewById<EditText>(R.id.newPhoneEt)

        phone.setText("abc")
        change.findViewById<android.view.View>(R.id.obtainCode).performClick()
        // The bad number is rejected without a server call, so the toast is checked at once, with
        // no idling.
        assertEquals("手机号格式不正确", MineUsers.toast())

        phone.setText("13900600101")
        change.findViewById<android.view.View>(R.id.obtainCode).performClick()
        assertTrue(Host.idleUntil { MineUsers.toast() == "验证码发送成功" })
        // Types in the code the test backend issued for that number.
        change.findViewById<EditText>(R.id.codeEt).setText(Host.backend.codeFor("13900600101"))
        change.findViewById<android.view.View>(R.id.toBind).performClick()

        assertTrue(Host.idleUntil { MineUsers.toast() == "绑定成功" })
        assertTrue(change.isFinishing)
        // A local function, so each call fetches the profile again and sees the latest phone.
        fun phoneOnServer() = TestBackend.callWith(token, "GET", "user/profile").getAsJsonObject("data").get("phone").asString
        // The server keeps the first four digits, replaces the next six with x and keeps the last
        // one: 13900600101 becomes 1390xxxxxx1.
        assertEquals("the profile masks the phone as the app compares it", "1390xxxxxx1", phoneOnServer())
        // Moves the controller through pause, stop, restart, start and resume, so the safety
        // screen goes through its return-to-front path again before its texts are checked.
        safety.pause().stop().restart().start().resume()
        assertTrue("the safety screen shows the new phone", Host.idleUntil { Host.visibleTexts(safety.get()).contains("1390xxxxxx1") })

        // changing it: the old number typed in full is accepted
        safety.get().findViewById<android.view.View>(R.id.phonePrompt).performClick()
        val again = Host.followStarted(safety.get()) as ChangePhoneActivity
        again.findViewById<EditText>(R.id.oldPhoneEt).setText("13900600101")
        again.findViewById<EditText>(R.id.newPhoneEt).setText("13900600102")
        again.findViewById<android.view.View>(R.id.obtainCode).performClick()
        // The current toast is the failure message, so a timeout shows what the screen reported
        // instead of an issued code.
        assertTrue(MineUsers.toast(), Host.idleUntil { Host.backend.codeFor("13900600102") != null })
        again.findViewById<EditText>(R.id.codeEt).setText(Host.backend.codeFor("13900600102"))
        again.findViewById<android.view.View>(R.id.toBind).performClick()
        // The change screen finishes itself once binding succeeds; the server then holds the
        // masked new number.
        assertTrue(Host.idleUntil { again.isFinishing })
        assertEquals("1390xxxxxx2", phoneOnServer())
    }
}
