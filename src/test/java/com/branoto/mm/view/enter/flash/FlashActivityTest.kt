/*
 * Launches the splash on a fresh install with no token. Once its permissions are granted, it
 * should store the backend's API address under apiUrl, start LoginActivity and finish.
 */
package com.branoto.mm.view.enter.flash

import com.branoto.mm.TestBackend
import com.branoto.mm.view.enter.login.LoginActivity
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
class FlashActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun freshInstallStoresTheGatewaysApiUrlAndOpensLogin() {
        // Read before launch, this is the address the splash is expected to store.
        val apiUrl = Host.backend.baseUrl()
        val flash = Host.launch(FlashActivity::class.java)

        assertTrue("the splash asks for permissions", Host.idleUntil { Host.grantRequestedPermissions(flash) })
        // Peeking leaves the intent queued, so the next assertion can take it.
        assertTrue("the splash moves on", Host.idleUntil(20_000) { shadowOf(flash).peekNextStartedActivity() != null })

        assertEquals(LoginActivity::class.java.name, shadowOf(flash).nextStartedActivity.component!!.className)
        assertEquals(apiUrl, TestBackend.appSp().getString("apiUrl", ""))
        assertTrue(flash.isFinishing)
    }
}
