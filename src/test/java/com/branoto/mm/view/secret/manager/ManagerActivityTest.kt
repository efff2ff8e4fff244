/*
 * A Robolectric test of the moderator's reported tab. The poster makes two secrets, and one is
 * reported straight on the backend. The test then opens ManagerActivity on the reported tab and
 * expects only the reported secret in its list.
 */
package com.branoto.mm.view.secret.manager

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.remote.api.response.secret.SecretResponse
import com.branoto.mm.view.secret.SecretData
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ManagerActivityTest {

    /** The moderator of the seed data. */
    private val moderator = "13900300099"
    /**
     * The poster's phone lies in the 1390030xxxx range that SecretData creates.
     */
    private val poster = "13900300051"

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theReportedTabListsTheReportedSecrets() {
        SecretData.user(poster, "j3被举报者")
        val reported = SecretData.post(poster, "j3被举报的帖子")
        SecretData.post(poster, "j3没人举报的帖子")
        // The report is filed through the relations endpoint, keyed post- plus the secret id, with
        // a reason in the body. Here the moderator is also the reporter.
        SecretData.call(moderator, "PUT", "secret/relations/post-$reported", """{"report":"垃圾广告/欺诈"}""")
        // Logs in after the data exists, so the stored profile is read from the finished state.
        SecretData.loggedIn(moderator)

        // The to extra set to toReported selects the reported tab.
        val intent = Intent(RuntimeEnvironment.getApplication(), ManagerActivity::class.java).putExtra("to", "toReported")
        val manager = Robolectric.buildActivity(ManagerActivity::class.java, intent).setup().get()
        val list = manager.findViewById<RecyclerView>(R.id.secretsRecycler)

        assertTrue(Host.idleUntil { SecretData.rows(list).any { (it as SecretResponse).id == reported } })
        // The secret nobody reported must not be listed.
        assertFalse(SecretData.rows(list).any { (it as SecretResponse).content == "j3没人举报的帖子" })
    }
}
