/*
 * Checks the search screen, opened after login with a "filter" extra of "all". The first test
 * types part of a word to narrow the hot-word list, then taps a word, which fills the field, runs
 * the search, shows the matching secret and hides the list. The second test submits a keyword and
 * expects both a matching secret and a card for the user of that name. The card opens
 * OtherUserActivity with the user's id, and clearing the field brings the hot words back.
 */
package com.branoto.mm.view.main.search

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.view.main.HomeUsers
import com.branoto.mm.view.secret.other_user.OtherUserActivity
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    /**
     * Logs in first, then opens the screen with an intent carrying the filter extra.
     */
    private fun openSearch(phone: String, name: String): SearchActivity {
        HomeUsers.loggedIn(phone, name)
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("filter", "all")
        return Host.open(SearchActivity::class.java, intent)
    }

    @Test
    fun aHotWordSearchesForIt() {
        HomeUsers.register("13900200031", "奇遇达人")
        // Posts a secret whose text contains the word the search later looks for.
        HomeUsers.post("13900200031", "今天的奇遇分享：触发了")
        val search = openSearch("13900200030", "搜热词的")
        val hots = search.findViewById<RecyclerView>(R.id.hotTipsRecycler)
        // More than one hot word must appear before any typing.
        assertTrue("hot words shown", Host.idleUntil { hots.adapter!!.itemCount > 1 })

        search.findViewById<EditText>(R.id.searchEt).setText("奇遇")
        fun words() = (hots.adapter as SearchHotAdapter).data
        // isNotEmpty is checked first because all() is true on an empty list. Every remaining word
        // must contain the typed text.
        assertTrue("narrowed to what was typed", Host.idleUntil { words().isNotEmpty() && words().all { "奇遇" in it } })
        // clickRow returns whether a row with that text was found and tapped.
        assertTrue(HomeUsers.clickRow(hots, "奇遇分享"))

        assertEquals("奇遇分享", search.findViewById<EditText>(R.id.searchEt).text.toString())
        assertTrue(Host.idleUntil { "今天的奇遇分享：触发了" in Host.visibleTexts(search) })
        // Once results are shown, the hot-word list is hidden.
        assertEquals(View.GONE, hots.visibility)
    }

    @Test
    fun aKeywordFindsSecretsAndTheUserOfThatName() {
        HomeUsers.register("13900200033", "搜得到我")
        HomeUsers.post("13900200033", "里面写着搜得到我三个字")
        val search = openSearch("13900200032", "搜关键字")
        val et = search.findViewById<EditText>(R.id.searchEt)
        et.setText("搜得到我")
        // The text is typed before the filter details have loaded; the submit waits until
        // mFilterDetail is set.
        assertTrue("typing before the filter arrives is fine", Host.idleUntil { search.mFilterDetail != null })
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        assertTrue(Host.idleUntil { "里面写着搜得到我三个字" in Host.visibleTexts(search) })
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.userGroup).visibility)
        assertEquals("搜得到我", search.findViewById<TextView>(R.id.userName).text.toString())
        search.findViewById<View>(R.id.userGroup).performClick()
        val other = shadowOf(search).nextStartedActivity
        assertEquals(OtherUserActivity::class.java.name, other.component!!.className)
        // The started intent must carry the found user's profile id as a string extra.
        assertEquals(HomeUsers.data("13900200033", "user/profile").asJsonObject.get("id").asString, other.getStringExtra("userId"))

        search.findViewById<View>(R.id.searchDel).performClick()
        assertTrue("results closed", Host.idleUntil { "里面写着搜得到我三个字" !in Host.visibleTexts(search) })
        // Clearing the search with the delete button shows the hot-word list again.
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.hotTipsRecycler).visibility)
    }
}
