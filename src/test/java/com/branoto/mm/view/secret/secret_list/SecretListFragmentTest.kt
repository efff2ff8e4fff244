/*
 * Exercises the home secret list inside MainActivity against the test backend: paging on at its
 * end, refreshing on a home tab tap, opening a secret's detail and deleting one's own secret
 * through the operate dialog. Each test logs in its own user and posts through HomeUsers. It then
 * opens the main screen and waits until the posted text is visible before touching the list.
 */
package com.branoto.mm.view.secret.secret_list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.OperateSecretDialog
import com.branoto.mm.view.main.HomeUsers
import com.branoto.mm.view.main.MainActivity
import com.branoto.mm.view.secret.secretdetail.SecretDetailActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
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
class SecretListFragmentTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    /**
     * The list fragment sits inside another fragment, so the search goes one level into each
     * top-level fragment's child manager; first throws when none is found.
     */
    private fun homeList(main: MainActivity): SecretListFragment =
        main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<SecretListFragment>().first()

    @Test
    fun theHomeListPagesOnAtItsEndAndRefreshesOnAHomeTabTap() {
        HomeUsers.loggedIn("13900200020", "翻页的")
        // 25 posts exceed a page of 20, so the oldest ones, such as number 1, only arrive with the
        // second page.
        for (k in 1..25) HomeUsers.post("13900200020", "翻页秘密$k")
        val main = Host.open(MainActivity::class.java)
        assertTrue(Host.idleUntil { "翻页秘密25" in Host.visibleTexts(main) })
        val list = homeList(main)
        assertEquals("a first page", 20, list.mAdapter.data.size)

        val recycler = main.findViewById<RecyclerView>(R.id.secretsRecycler)
        // Scrolling alone binds nothing here; measuring and laying out on every poll binds the
        // last row, which asks for the next page.
        recycler.scrollToPosition(list.mAdapter.itemCount - 1)
        assertTrue("next page appended", Host.idleUntil {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            recycler.layout(0, 0, 1080, 1920)
            list.mAdapter.data.size > 20
        })
        assertTrue(list.mAdapter.data.any { it.content == "翻页秘密1" })

        HomeUsers.post("13900200020", "刷新后才出现")
        // A tap on the home tab reloads the list, so the post made after loading must appear at
        // its top.
        main.findViewById<BottomNavigationView>(R.id.bnv).findViewById<View>(R.id.tabHome).performClick()
        assertTrue("refreshed", Host.idleUntil { list.mAdapter.data.firstOrNull()?.content == "刷新后才出现" })
    }

    @Test
    fun tappingASecretOpensItsDetail() {
        HomeUsers.loggedIn("13900200021", "点开看的")
        val id = HomeUsers.post("13900200021", "点开看看这个")
        val main = Host.open(MainActivity::class.java)
        assertTrue(Host.idleUntil { "点开看看这个" in Host.visibleTexts(main) })

        assertTrue(HomeUsers.clickRow(main.findViewById(R.id.secretsRecycler), "点开看看这个"))

        val detail = shadowOf(main).nextStartedActivity
        assertEquals(SecretDetailActivity::class.java.name, detail.component!!.className)
        // The detail is opened with the secret's id and with from set to SecretFragment.
        assertEquals(id.toString(), detail.getStringExtra("id"))
        assertEquals("SecretFragment", detail.getStringExtra("from"))
    }

    @Test
    fun deletingMyOwnSecretFromTheListRemovesIt() {
        HomeUsers.loggedIn("13900200022", "删帖的")
        val id = HomeUsers.post("13900200022", "要删掉的秘密")
        val main = Host.open(MainActivity::class.java)
        assertTrue(Host.idleUntil { "要删掉的秘密" in Host.visibleTexts(main) })
        val list = homeList(main)

        HomeUsers.row(main.findViewById(R.id.secretsRecycler), "要删掉的秘密")!!.findViewById<View>(R.id.btnOperate).performClick()
        // The condition is never true, so this only lets pending work run for the whole wait while
        // the dialog comes up.
        Host.idleUntil(500) { false }
        val dialog = list.childFragmentManager.findFragmentByTag("OperateSecretDialog") as OperateSecretDialog
        assertTrue(HomeUsers.clickRow(dialog.dialog!!.findViewById(R.id.singleRecycler), "删除"))

        assertTrue("row removed", Host.idleUntil { list.mAdapter.data.none { it.content == "要删掉的秘密" } })
        // The backend answers errcode 404 for the post, so the delete reached the server and did
        // not just leave the adapter.
        assertEquals(404, HomeUsers.call("13900200022", "GET", "secret/posts/$id").get("errcode").asInt)
    }
}
