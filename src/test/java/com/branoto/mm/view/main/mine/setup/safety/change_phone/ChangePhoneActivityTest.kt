package com.branoto.mm.view.main.mine.setup.safety.change_phone

import android.content.Intent
import android.widget.EditText
import com.branoto.mm.R
import com.branoto.mm.view.main.mine.MineUsers
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangePhoneActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aWeChatUserBindsAPhoneWithItsCode() {
        val token = MineUsers.wxPrepared("j6-bind-phone", "绑手机")
        val intent = Intent(RuntimeEnvironment.getApplication(), ChangePhoneActivity::class.java).putExtra("hasBind", "unBind")
        val change = Robolectric.buildActivity(ChangePhoneActivity::class.java, intent).setup().get()
        val phone = change.findViewById<EditText>(R.id.newPhoneEt)

        phone.setText("12345")
        change.findViewById<android.view.View>(R.id.obtainCode).performClick()
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast())

        phone.setText("13900600101")
        change.findViewById<android.view.View>(R.id.obtainCode).performClick()
        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码发送成功" })
        change.findViewById<EditText>(R.id.codeEt).setText(Host.backend.codeFor("13900600101"))
        change.findViewById<android.view.View>(R.id.toBind).performClick()

        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() == "绑定成功" })
        assertTrue(change.isFinishing)
        assertEquals("13900600101", MineUsers.callWith(token, "GET", "user/profile").getAsJsonObject("data").get("phone").asString)
    }
}
