/*
 * Checks WelcomeActivity's agreement gate. Before the checkbox is ticked, "has registered" only
 * toasts and starts nothing, while the agreement link opens WebActivity. Once the box is ticked,
 * the register button starts RegisterActivity with registerState "1" and the other button starts
 * VerifyPhoneActivity. Unticking disables register again.
 */
package com.branoto.mm.view.enter.welcome

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.view.enter.EnterTests
import com.branoto.mm.view.enter.register.RegisterActivity
import com.branoto.mm.view.enter.register.verify_phone.VerifyPhoneActivity
import com.branoto.mm.view.webview.WebActivity
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun afterAcceptingTheAgreementANewUserRegistersOrVerifiesAnEarlierPhone() {
        // Stores the backend address under "apiUrl" before the activity is built; the agreement
        // link checked below is built from this address.
        TestBackend.appSp().edit().putString("apiUrl", Host.backend.baseUrl()).commit()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val toRegister = welcome.findViewById<TextView>(R.id.toRegister)
        val hasRegistered = welcome.findViewById<TextView>(R.id.hasRegistered)

        hasRegistered.performClick()
        assertEquals(welcome.getString(R.string.unchecked_user_deal), EnterTests.latestToast())
        // nextStartedActivity removes the intent it returns, so each later check sees only what
        // the next click started.
        assertNull(shadowOf(welcome).nextStartedActivity)

        // the agreement's link opens its page
        val deal = welcome.findViewById<TextView>(R.id.checkDealTv)
        val text = deal.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(deal)
        val web = shadowOf(welcome).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(Host.backend.baseUrl().removeSuffix("api/") + "pages/agreement", web.getStringExtra("url"))

        welcome.findViewById<android.view.View>(R.id.checkBoxView).performClick()
        assertTrue(toRegister.isEnabled && hasRegistered.isEnabled)
        toRegister.performClick()
        val register = shadowOf(welcome).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, register.component!!.className)
        // State "1" is the one that RegisterActivityTest shows resuming at complete_info.
        assertEquals("1", register.getStringExtra("registerState"))

        hasRegistered.performClick()
        assertEquals(VerifyPhoneActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)

        // A second click unticks the box.
        welcome.findViewById<android.view.View>(R.id.checkBoxView).performClick()
        assertFalse(toRegister.isEnabled)
    }
}
