/*
 * Stand-in for a device's launcher: starts the app from its launcher activity as after a fresh
 * install, allows the permissions it asks for, follows every activity it starts and prints each
 * screen's class and texts, with a screenshot under target/screens/. Run: see README.
 */
package mmhost

import android.app.Activity
import com.branoto.mm.view.enter.flash.FlashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launch {
    @Test
    fun launch() {
        println("backend: ${Host.backend.baseUrl()}")
        var activity: Activity? = Host.launch(FlashActivity::class.java)
        var step = 0
        while (activity != null && step < 10) {
            val current: Activity = activity
            Host.idleUntil(3000) { Host.grantRequestedPermissions(current) }
            Host.idleUntil(15_000) { shadowOf(current).peekNextStartedActivity() != null }
            val name = "${step}-${current.javaClass.simpleName}"
            println("screen $name: ${Host.visibleTexts(current)}")
            println("  screenshot: ${Host.screenshot(current, name)}")
            activity = Host.followStarted(current)
            // the splash can ask for its next screen more than once (its timer and its loading both call
            // toNextAty); the repeats are dropped so that the screen is followed once
            while (activity != null && shadowOf(current).peekNextStartedActivity()?.component?.className == activity.javaClass.name) {
                shadowOf(current).nextStartedActivity
            }
            step++
        }
    }
}
