/*
 * A Robolectric test of mentioning a user from the post screen. It types text into
 * PostSecretActivity, follows the mention button into AtOtherActivity, and searches by name with
 * the keyboard's search action. The test then taps the first match and checks that the mention
 * screen finishes and that the post text gained the mention.
 */
package com.branoto.mm.view.secret.at_other

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.view.secret.post_secret.PostSecretActivity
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
class AtOtherActivityTest {

    /**
     * Only Koin is stopped here, as this test does not use Host.open.
     */
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aUserFoundByNameIsMentionedInThePostText() {
        TestBackend.loggedIn("13900400011")
        val intent = Intent(RuntimeEnvironment.getApplication(), PostSecretActivity::class.java)
        val post = Robolectric.buildActivity(PostSecretActivity::class.java, intent).setup().get()
        post.findViewById<EditText>(R.id.contentEt).setText("你好")
        assertTrue(post.findViewById<View>(R.id.toAt).performClick())
        val at = Host.followStarted(post) as AtOtherActivity

        val search = at.findViewById<EditText>(R.id.searchEt)
        search.setText("江湖")
        // Sends the keyboard's search action, the same path a user's search key takes.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue("matches come back", Host.idleUntil { Host.visibleTexts(at).contains("江湖小虾") })

        val rv = at.findViewById<RecyclerView>(R.id.atHistory)
        // The list is measured and laid out on a 1080 by 1920 screen, so that it creates its view
        // holders and row 0 can be tapped.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        assertTrue(rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick())
        assertTrue(at.isFinishing)
        // The mention is appended to the existing text as @ plus the name, followed by a trailing
        // space.
        assertEquals("你好@江湖小虾 ", post.findViewById<EditText>(R.id.contentEt).text.toString())
    }
}
