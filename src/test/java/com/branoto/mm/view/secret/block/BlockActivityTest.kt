/*
 * A Robolectric test of blocking another user in the secrets area. It opens BlockActivity for that
 * user, waits for the current permissions, and saves changed switches. It then checks the
 * backend's blocker record, reopens the screen and deletes the block. The private open helper logs
 * in the same user each time, and the record is read with that user's token.
 */
package com.branoto.mm.view.secret.block

import android.content.Intent
import android.widget.Switch
import com.branoto.mm.R
import com.branoto.mm.view.secret.SecretData
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BlockActivityTest {

    /**
     * Both users fall in the 1390030xxxx range that SecretData creates straight on the backend.
     */
    private val me = "13900300011"
    private val other = "13900300012"

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Logs in before every open, so the stored profile is current. It then passes the other user's
     * id as a string, along with a display name.
     */
    private fun open(otherId: Int): BlockActivity {
        SecretData.loggedIn(me)
        val intent = Intent(RuntimeEnvironment.getApplication(), BlockActivity::class.java)
            .putExtra("userId", otherId.toString()).putExtra("userName", "j3被拉黑")
        return Robolectric.buildActivity(BlockActivity::class.java, intent).setup().get()
    }

    /**
     * The backend reports is_shield as the string Y or N, not as a boolean.
     */
    private fun shield(otherId: Int) = SecretData.call(me, "GET", "user/blockers/$otherId").asJsonObject.get("is_shield").asString

    @Test
    fun blocksAUserWithTheChosenSwitchesThenLiftsIt() {
        SecretData.user(me, "j3拉黑者")
        val otherId = SecretData.user(other, "j3被拉黑")

        val block = open(otherId)
        val view = block.findViewById<Switch>(R.id.allowViewPrompt)
        // Waits for the loaded permissions, so the switch changes below are made after the screen
        // has set its switches.
        assertTrue("the current permissions are shown", Host.idleUntil { view.isChecked })
        block.findViewById<Switch>(R.id.isShieldPrompt).isChecked = true
        block.findViewById<Switch>(R.id.allowAtPrompt).isChecked = false
        block.findViewById<android.view.View>(R.id.toSave).performClick()

        assertTrue(Host.idleUntil { block.isFinishing })
        assertEquals("拉黑成功", SecretData.toast())
        // Saving turned the shield on and turned off allow_at, as chosen with the switches.
        assertEquals("Y", shield(otherId))
        assertEquals("N", SecretData.call(me, "GET", "user/blockers/$otherId").asJsonObject.get("allow_at").asString)

        val again = open(otherId)
        // A reopened screen reads the saved block back, with its shield switch on.
        assertTrue(Host.idleUntil { again.findViewById<Switch>(R.id.isShieldPrompt).isChecked })
        again.findViewById<android.view.View>(R.id.toDel).performClick()
        assertTrue(Host.idleUntil { again.isFinishing })
        assertEquals("删除成功", SecretData.toast())
        // After deletion, the shield flag reads N again.
        assertEquals("N", shield(otherId))
    }
}
