package com.branoto.mm.view.enter.register

import android.widget.EditText
import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.local.SPKEY_TOKEN
import com.branoto.mm.view.enter.EnterTests
import com.branoto.mm.view.enter.register.verify_phone.VerifyPhoneActivity
import com.branoto.mm.view.main.MainActivity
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
class VerifyPhoneActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aPhoneVerifiedByItsCodeGetsItsToken() {
        val phone = "13900100010"
        EnterTests.registered(phone)
        TestBackend.appSp().edit().remove(SPKEY_TOKEN).commit()
        val controller = Robolectric.buildActivity(VerifyPhoneActivity::class.java).setup()
        val verify = controller.get()
        val phoneEt = verify.findViewById<EditText>(R.id.phoneEt)
        val codeEt = verify.findViewById<EditText>(R.id.codeEt)
        val send = verify.findViewById<TextView>(R.id.sendCodeTv)
        val loginBtn = verify.findViewById<TextView>(R.id.loginBtn)

        send.performClick()
        assertEquals(verify.getString(R.string.no_phone), EnterTests.latestToast())
        phoneEt.setText("139 0010")
        send.performClick()
        assertEquals(verify.getString(R.string.error_phone), EnterTests.latestToast())

        phoneEt.setText(phone)
        send.performClick()
        assertTrue(Host.idleUntil { EnterTests.latestToast() == "验证码发送成功" })
        assertFalse(send.isEnabled)

        codeEt.setText("x" + Host.backend.codeFor(phone))
        assertTrue("both fields filled enable the button", loginBtn.isEnabled)
        loginBtn.performClick()
        assertTrue(Host.idleUntil { EnterTests.latestToast() == "验证码不正确" })

        codeEt.setText(Host.backend.codeFor(phone))
        loginBtn.performClick()
        assertTrue(Host.idleUntil { !TestBackend.appSp().getString(SPKEY_TOKEN, "").isNullOrEmpty() })
        assertEquals(phone.replaceRange(4, 10, "xxxxxx"), TestBackend.loginService().getUserProfile().blockingFirst().data!!.phone)
        assertTrue(Host.idleUntil { shadowOf(verify).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(verify).nextStartedActivity.component!!.className)
        controller.pause().stop()
    }
}
