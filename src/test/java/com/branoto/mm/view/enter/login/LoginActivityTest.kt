/*
 * Drives LoginActivity against the backend replacement. It covers the agreement dialog and its
 * pages on a first launch, a code login for a registered phone and for a new one, and the toast
 * the form gives for each missing or wrong field. openLogin sets the preferences the splash leaves
 * behind, sendCode asks the backend for a code and reads it back, and clickSpan taps a link inside
 * a text.
 */
package com.branoto.mm.view.enter.login

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.helper.dialog.AgreementDialog
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.local.SPKEY_TOKEN
import com.branoto.mm.remote.api.response.user.Start
import com.branoto.mm.view.enter.EnterTests
import com.branoto.mm.view.enter.welcome.WelcomeActivity
import com.branoto.mm.view.main.MainActivity
import com.branoto.mm.view.webview.WebActivity
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @After
    fun tearDown() {
        // stopKoin ends this test's Koin context, so the next test can start its own.
        Host.leave()
        stopKoin()
    }

    /** LoginActivity as the splash leaves it: the API address stored, no token. */
    private fun openLogin(firstEnter: Boolean = false): LoginActivity {
        // The token is removed so the screen starts logged out. Unless firstEnter is set,
        // first_enter is stored as false so no agreement dialog appears; with firstEnter the key
        // is left absent.
        TestBackend.appSp().edit().putString("apiUrl", Host.backend.baseUrl()).remove(SPKEY_TOKEN)
            .apply { if (!firstEnter) putBoolean("first_enter", false) }.commit()
        return Host.open(LoginActivity::class.java)
    }

    private fun clickSpan(view: TextView, part: String) {
        val text = view.text as Spanned
        // The first occurrence of the part marks the range. Its one ClickableSpan is called
        // directly, and single() fails when no span or several spans cover it.
        val start = text.toString().indexOf(part)
        text.getSpans(start, start + part.length, ClickableSpan::class.java).single().onClick(view)
    }

    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Types the phone, asks for a code and waits for it; returns the code the backend sent. */
    private fun LoginActivity.sendCode(phone: String): String {
        type(R.id.phoneEt, phone)
        findViewById<TextView>(R.id.sendCodeTv).performClick()
        // The success toast shows the backend has issued the code, which codeFor then returns; !!
        // fails if none was issued.
        assertTrue(Host.idleUntil { EnterTests.latestToast() == "验证码发送成功" })
        return Host.backend.codeFor(phone)!!
    }

    @Test
    fun firstLaunchAsksToAcceptTheAgreementWhosePagesOpenInWebActivity() {
        val login = openLogin(firstEnter = true)
        // The pages live beside the API, so a trailing "api/" is dropped from the base address.
        val base = Host.backend.baseUrl().removeSuffix("api/")
        // The cast fails unless the dialog is showing on a first launch.
        val dialog = login.supportFragmentManager.findFragmentByTag("AgreementDialog") as AgreementDialog

        clickSpan(dialog.view!!.findViewById(R.id.agreementContent), "《隐私政策》")
        val web = Host.followStarted(login) as WebActivity
        assertEquals(base + "ssr-pages-privacy", shadowOf(web.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(Host.visibleTexts(web).contains("隐私政策"))

        dialog.view!!.findViewById<TextView>(R.id.confirm).performClick()
        Host.idleUntil { login.supportFragmentManager.findFragmentByTag("AgreementDialog") == null }
        // The key was absent, so reading it with a default of true shows that accepting wrote
        // false.
        assertFalse(TestBackend.appSp().getBoolean("first_enter", true))

        // the links under the login form open the same pages
        clickSpan(login.findViewById(R.id.checkDealTv), "《用户协议》")
        // Only the intent is checked here; the web screen is not opened.
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        assertEquals(base + "ssr-pages-agreement", intent.getStringExtra("url"))
        assertEquals("用户协议", intent.getStringExtra("title"))

        // once accepted, the next launch asks no more
        val again = Host.open(LoginActivity::class.java)
        assertNull(again.supportFragmentManager.findFragmentByTag("AgreementDialog"))
    }

    @Test
    fun phoneAndCodeLogInAndOpenMain() {
        val phone = "13800000002"
        val login = openLogin()

        val code = login.sendCode(phone)
        assertFalse("the send button waits out the countdown", login.findViewById<TextView>(R.id.sendCodeTv).isEnabled)
        login.type(R.id.codeEt, code)
        // Login is accepted only when the agreement box is ticked.
        login.findViewById<CheckBox>(R.id.checkBoxBtn).isChecked = true
        login.findViewById<TextView>(R.id.loginBtn).performClick()

        assertTrue(Host.idleUntil { shadowOf(login).peekNextStartedActivity() != null })
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // Both flags must be set. Together, CLEAR_TASK and NEW_TASK keep the login screen out of
        // the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        val token = TestBackend.appSp().getString(SPKEY_TOKEN, "")!!
        assertTrue(token.isNotEmpty())
        assertTrue(TestBackend.appSp().getString("SPKEY_USER_PROFILE", "")!!.contains("峡谷之巅"))
        // the current room is the user's own game's, fetched with the token
        assertEquals("lol", GsonUtil.fromJson(TestBackend.appSp().getString("START", ""), Start::class.java).game.id)
    }

    @Test
    fun aNewPhoneIsSentToTheWelcomeOfRegistration() {
        val login = openLogin()
        // This phone has no registration on the backend, so a valid code leads to the welcome
        // screen rather than MainActivity.
        val code = login.sendCode("13900100002")
        login.type(R.id.codeEt, code)
        login.findViewById<CheckBox>(R.id.checkBoxBtn).isChecked = true
        login.findViewById<TextView>(R.id.loginBtn).performClick()

        assertTrue(Host.idleUntil { shadowOf(login).peekNextStartedActivity() != null })
        assertEquals(WelcomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // The token is stored even though registration still lies ahead.
        assertNotNull(TestBackend.appSp().getString(SPKEY_TOKEN, null))
    }

    @Test
    fun theFormTellsWhatIsMissingOrWrong() {
        val login = openLogin()
        val send = login.findViewById<TextView>(R.id.sendCodeTv)
        val loginBtn = login.findViewById<TextView>(R.id.loginBtn)

        // Each failed check is reported as a toast; with the phone field empty, sending reports
        // no_phone.
        send.performClick()
        assertEquals(login.getString(R.string.no_phone), EnterTests.latestToast())
        login.type(R.id.phoneEt, "139-0010")
        send.performClick()
        assertEquals(login.getString(R.string.error_phone), EnterTests.latestToast())

        // The malformed phone is still in the field, yet login reports the missing code.
        loginBtn.performClick()
        assertEquals(login.getString(R.string.no_code), EnterTests.latestToast())
        login.type(R.id.codeEt, "000000")
        loginBtn.performClick()
        // A code is present, but the agreement box is not ticked.
        assertEquals(login.getString(R.string.unchecked_user_deal), EnterTests.latestToast())

        // a code the backend never sent
        login.type(R.id.phoneEt, "13900100003")
        // Tapping checkBoxView ticks the agreement box, so this time the request reaches the
        // backend.
        login.findViewById<android.view.View>(R.id.checkBoxView).performClick()
        loginBtn.performClick()
        assertTrue(Host.idleUntil { EnterTests.latestToast() == "验证码不正确" })
        // A rejected code starts no screen.
        assertNull(shadowOf(login).nextStartedActivity)

        // no WeChat on this device
        login.findViewById<android.view.View>(R.id.toWechatLogin).performClick()
        // The WeChat check fails at once, because no WeChat app is installed under Robolectric.
        assertEquals("请先安装微信", EnterTests.latestToast())
    }
}
