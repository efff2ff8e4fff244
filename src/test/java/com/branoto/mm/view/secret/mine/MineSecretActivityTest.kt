/*
 * A Robolectric test that the user's own secrets list, opened with subType mine, shows only
 * secrets that user posted. One secret is posted by each of two users straight on the backend.
 * After the first load, the listed contents and every row's isMine flag are checked.
 */
package com.branoto.mm.view.secret.mine

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.remote.api.response.secret.SecretResponse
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
class MineSecretActivityTest {

    private val me = "13900300041"
    private val other = "13900300042"

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun listsOnlyMySecrets() {
        SecretData.user(me, "j3发帖人")
        SecretData.user(other, "j3路人")
        SecretData.post(me, "j3我的第一帖")
        SecretData.post(other, "j3别人的帖")
        // Logs in after both secrets exist.
        SecretData.loggedIn(me)

        val intent = Intent(RuntimeEnvironment.getApplication(), MineSecretActivity::class.java).putExtra("subType", "mine")
        val mine = Robolectric.buildActivity(MineSecretActivity::class.java, intent).setup().get()
        val list = mine.findViewById<RecyclerView>(R.id.secretsRecycler)

        // Waits for the first rows before reading them, since the list loads asynchronously.
        assertTrue(Host.idleUntil { SecretData.rows(list).isNotEmpty() })
        val contents = SecretData.rows(list).map { (it as SecretResponse).content }
        assertTrue(contents.contains("j3我的第一帖"))
        // Comparing with an empty list shows any stray secret of the other user in the failure
        // message.
        assertEquals(listOf<String>(), contents.filter { it == "j3别人的帖" })
        // Every listed secret is marked as mine.
        assertTrue(SecretData.rows(list).all { (it as SecretResponse).isMine })
    }
}
