/*
 * Stand-in for the Android device that hosts the app: drives it under Robolectric as Android would,
 * against the backend replacement in stubs/server.
 */
package mmhost

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import mmserver.MockBackend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.net.URI

object Host {

    /** The backend replacement, started once on the gateway's port (the gateway.url build setting). */
    val backend: MockBackend by lazy {
        MockBackend.start(URI(System.getProperty("gateway.url", "http://127.0.0.1:18080/api/")).port)
    }

    private val screens = ArrayList<ActivityController<*>>()

    /** Starts [activity] with [intent], as its caller does; [leave] ends it. */
    fun <T : Activity> open(activity: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(activity, intent).setup().also { screens.add(it) }.get()

    /** Pauses, stops and destroys the screens started here, as a device does with a screen that is left, so their requests end with them. */
    fun leave() {
        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
    }

    /** Starts [activity] on a device whose shared storage is mounted, as on a phone. */
    fun <T : Activity> launch(activity: Class<T>): T {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        return open(activity)
    }

    /** Runs the main looper until [done] holds, letting background requests finish; false on time-out. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Answers the activity's last permission request as a user who allows everything. */
    fun grantRequestedPermissions(activity: Activity): Boolean {
        val request = shadowOf(activity).lastRequestedPermission ?: return false
        // Android shows its permission screen through an activity intent; the user answers it here
        shadowOf(activity).nextStartedActivity
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        return true
    }

    /** The activity that [from] started next, created and resumed, or null when it started none. */
    fun followStarted(from: Activity): Activity? {
        val intent = shadowOf(from).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        return open(cls, intent)
    }

    /** The texts of the visible text views on the activity's screen, in layout order. */
    fun visibleTexts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Draws the activity's window into target/screens/<name>.png. */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
