/*
 * Follows a registered user's start-up from the splash through the advert screen to MainActivity,
 * checking the advert's countdown text and picture on the way.
 */
package com.branoto.mm.view.enter.advert

import android.os.Environment
import android.widget.ImageView
import com.branoto.mm.R
import com.branoto.mm.view.enter.EnterTests
import com.branoto.mm.view.enter.flash.FlashActivity
import com.branoto.mm.view.main.MainActivity
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class AdvertActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aLoggedInStartShowsTheAdvertWithItsCountdownAndThenMain() {
        EnterTests.registered("13900100040")
        // Any code that checks the external storage state finds it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val splash = Robolectric.buildActivity(FlashActivity::class.java).setup()
        val flash = splash.get()
        assertTrue(Host.idleUntil { Host.grantRequestedPermissions(flash) })
        // peekNextStartedActivity leaves the intent queued, so it can be taken below to build the
        // advert screen.
        assertTrue(Host.idleUntil(20_000) { shadowOf(flash).peekNextStartedActivity() != null })

        // The splash is paused before the advert is created and stopped afterwards, the order
        // Android uses when one activity starts another.
        splash.pause()
        val controller = Robolectric.buildActivity(AdvertActivity::class.java, shadowOf(flash).nextStartedActivity).setup()
        splash.stop()
        val advert = controller.get()
        // Right after creation, the advert screen has not started anything yet.
        assertNull(shadowOf(advert).peekNextStartedActivity())
        assertTrue("the countdown runs", Host.idleUntil(2_000) { Host.visibleTexts(advert).contains("跳过(2s)") })
        assertTrue("the advert's picture shows", advert.findViewById<ImageView>(R.id.advertIcon).drawable != null)

        // Allows up to five seconds for the countdown to end and the next screen to start.
        assertTrue(Host.idleUntil(5_000) { shadowOf(advert).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(advert).nextStartedActivity.component!!.className)
        assertTrue(advert.isFinishing)
        controller.pause().stop()
    }
}
