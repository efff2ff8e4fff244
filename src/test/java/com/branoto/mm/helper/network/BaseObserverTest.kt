/*
 * Sends the app's profile request through a BaseObserver to the backend replacement and checks
 * three failures. A rejected token opens a login prompt, the token of an unregistered phone opens
 * the welcome screen, and an unreachable server reaches error(). The errors counter shows whether
 * error() ran, and startedFrom reads which screen was started.
 */
package com.branoto.mm.helper.network

import android.app.Activity
import androidx.fragment.app.DialogFragment
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.helper.utils.ActivityStackManager
import com.branoto.mm.local.SPKEY_TOKEN
import com.branoto.mm.remote.HandlerWithToken
import com.branoto.mm.remote.api.LoginService
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.enter.login.LoginActivity
import com.branoto.mm.view.enter.welcome.WelcomeActivity
import com.branoto.mm.view.main.TextActivity
import io.reactivex.disposables.Disposable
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
class BaseObserverTest {

    /**
     * Counts calls to error(). JUnit makes a new instance for each test, so the count starts at 0
     * every time.
     */
    private var errors = 0

    @After
    fun tearDown() {
        // Empties ActivityStackManager's stack and stops Koin, so no screen or Koin context
        // carries over into the next test.
        ActivityStackManager.mInstance.stack.clear()
        Host.leave()
        stopKoin()
    }

    /** Runs the app's profile request on the calling thread through a BaseObserver. */
    private fun requestProfile(service: LoginService = TestBackend.loginService()) {
        // No schedulers are given, so the request is subscribed on the calling test thread.
        service.getUserProfile().subscribe(object : BaseObserver<UserProfile>() {
            override fun success(t: UserProfile?) {}
            override fun error(errorResponse: ErrorResponse) {
                errors++
            }
            override fun onSubscribe(d: Disposable) {}
        })
        Host.idleUntil { true }
    }

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each started screen is
     * seen once. Null means nothing was started.
     */
    private fun startedFrom(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun unauthorizedPromptsAndThenGoesToLogin() {
        val screen = Host.open(TextActivity::class.java)
        TestBackend.appSp().edit().putString(SPKEY_TOKEN, "expired").commit()

        requestProfile()

        val prompt = screen.supportFragmentManager.findFragmentByTag("TO_LOGIN_PROMPT") as DialogFragment
        assertEquals(0, errors)
        // Nothing is started until the prompt is confirmed.
        assertEquals(null, startedFrom(screen))
        prompt.requireView().findViewById<android.view.View>(R.id.confirm).performClick()
        assertEquals(LoginActivity::class.java.name, startedFrom(screen))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun unregisteredUserIsSentToWelcome() {
        val screen = Host.open(TextActivity::class.java)
        TestBackend.appSp().edit().putString(SPKEY_TOKEN, TestBackend.tokenFor("13900000448")).commit()

        requestProfile()

        assertEquals(0, errors)
        // The phone has a token but no finished registration, so the profile request sends the
        // user to WelcomeActivity with no dialog.
        assertEquals(WelcomeActivity::class.java.name, startedFrom(screen))
        assertNull(screen.supportFragmentManager.findFragmentByTag("TO_REGISTER_PROMPT"))
    }

    @Test
    fun aRequestThatGetsNoAnswerEndsInError() {
        // Port 0 lets the system pick a free port. Closing the socket at once leaves nothing
        // listening there, so the connection is refused.
        val closedPort = java.net.ServerSocket(0).use { it.localPort }

        requestProfile(NetManager.getRetrofit("http://127.0.0.1:$closedPort/api/", HandlerWithToken()).create(LoginService::class.java))

        assertEquals(1, errors)
    }
}
