package com.branoto.mm.view.enter.advert

import com.branoto.mm.view.enter.EnterTests
import com.branoto.mm.view.enter.flash.FlashActivity
import com.branoto.mm.view.main.MainActivity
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
class AdvertActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aLoggedInStartShowsTheAdvertAndThenMain() {
        EnterTests.registered("13900100040")
        val flash = Host.launch(FlashActivity::class.java)
        assertTrue(Host.idleUntil { Host.grantRequestedPermissions(flash) })
        assertTrue(Host.idleUntil(20_000) { shadowOf(flash).peekNextStartedActivity() != null })

        val advert = Host.followStarted(flash) as AdvertActivity
        assertTrue(Host.idleUntil(5_000) { shadowOf(advert).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(advert).nextStartedActivity.component!!.className)
        assertTrue(advert.isFinishing)
    }
}
