/*
 * Exercises VerifyPhoneActivity built with Robolectric's buildActivity: phone input checks,
 * sending a code, a wrong code and then the right one. It also checks that a token is stored in
 * the app preferences under SPKEY_TOKEN. The first test then follows into MainActivity and checks
 * which room the post button uses. The second test destroys the screen while the code countdown
 * runs and records any RxJava error for 1.5 s. tearDown only stops Koin.
 */
package com.branoto.mm.view.enter.register

import android.view.View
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
import io.reactivex.plugins.RxJavaPlugins

@RunWith(RobolectricTestRunner::class)
class VerifyPhoneActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aPhoneVerifiedByItsCodeGetsItsToken() {
        // a seed user of another room (英雄联盟) than the start the splash fetched without a token (剑侠情缘)
        val phone = "13800000002"
        TestBackend.loggedIn(phone)
        // Removes any token, so the screen must obtain one, and stores under "START" the data the
        // "start" endpoint returns when called with an empty token.
        TestBackend.appSp().edit().remove(SPKEY_TOKEN)
            .putString("START", TestBackend.callWith("", "GET", "start").get("data").toString()).commit()
        val controller = Robolectric.buildActivity(VerifyPhoneActivity::class.java).setup()
        val verify = controller.get()
        val phoneEt = verify.findViewById<EditText>(R.id.phoneEt)
        val codeEt = verify.findViewById<EditText>(R.id.codeEt)
        val send = verify.findViewById<TextView>(R.id.sendCodeTv)
        val loginBtn = verify.findViewById<TextView>(R.id.loginBtn)

        send.performClick()
        assertEquals(verify.getString(R.string.no_phone), EnterTests.latestToast())
        // "139 0010" is not empty but is not a valid phone, so it gets the invalid-phone toast
        // instead of the missing-phone one.
        phoneEt.setText("139 0010")
        send.performClick()
        assertEquals(verify.getString(R.string.error_phone), EnterTests.latestToast())

        phoneEt.setText(phone)
        send.performClick()
        assertTrue(Host.idleUntil { EnterTests.latestToast() == "验证码发送成功" })
        // After a successful send, the send button stays disabled for the countdown.
        assertFalse(send.isEnabled)

        // The "x" prefix makes the code wrong while both fields are non-empty, which is all login
        // needs to become enabled.
        codeEt.setText("x" + Host.backend.codeFor(phone))
        assertTrue("both fields filled enable the button", loginBtn.isEnabled)
        loginBtn.performClick()
        assertTrue(Host.idleUntil { EnterTests.latestToast() == "验证码不正确" })

        codeEt.setText(Host.backend.codeFor(phone))
        loginBtn.performClick()
        assertTrue(Host.idleUntil { !TestBackend.appSp().getString(SPKEY_TOKEN, "").isNullOrEmpty() })
        // The profile returns the phone masked: replaceRange(4, 10, "xxxxxx") turns "13800000002"
        // into "1380xxxxxx2".
        assertEquals(phone.replaceRange(4, 10, "xxxxxx"), TestBackend.loginService().getUserProfile().blockingFirst().data!!.phone)
        assertTrue(Host.idleUntil { shadowOf(verify).peekNextStartedActivity() != null })
        // The verify screen is paused and stopped before MainActivity is followed, the order a
        // device goes through when the next screen comes up.
        controller.pause().stop()
        val main = Host.followStarted(verify) as MainActivity
        assertTrue(Host.idleUntil { !main.isNewAty })
        main.findViewById<View>(R.id.toOperate).performClick()
        // "lol" is this user's own room, not the room of the stored START data, so MainActivity
        // must have taken the room from the logged-in user.
        assertEquals("home posts in the user's own room", "lol", shadowOf(main).nextStartedActivity.getStringExtra("roomId"))
    }

    @Test
    fun theCodeCountdownEndsWithTheScreen() {
        val phone = "13900100027"
        TestBackend.loggedIn(phone)
        val controller = Robolectric.buildActivity(VerifyPhoneActivity::class.java).setup()
        controller.get().findViewById<EditText>(R.id.phoneEt).setText(phone)
        controller.get().findViewById<TextView>(R.id.sendCodeTv).performClick()
        assertTrue(Host.idleUntil { EnterTests.latestToast() == "验证码发送成功" })
        controller.pause().stop().destroy()

        // a tick that reached the gone screen's views would fail here, as it would crash a device
        val failures = ArrayList<Throwable>()
        // RxJava sends errors it cannot deliver to this plugin handler; collecting them turns a
        // late tick into a failed assert instead of a lost error.
        RxJavaPlugins.setErrorHandler { failures.add(it) }
        try {
            // A condition that never holds makes this idle the full 1500 ms, giving the countdown
            // time to tick after the destroy.
            Host.idleUntil(1500) { false }
        } finally {
            // Reset in finally, so the collecting handler does not outlive this test even if
            // idling throws.
            RxJavaPlugins.setErrorHandler(null)
        }
        assertEquals(emptyList<Throwable>(), failures)
    }
}
