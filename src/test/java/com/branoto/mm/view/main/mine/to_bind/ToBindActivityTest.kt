/*
 * Checks binding a CP by nickname. The partner first posts a bind request naming this user. This
 * user's bind screen then rejects an empty name and an unknown name, and binds by the partner's
 * name. That opens BindInfoActivity, which shows a two-way binding and a certificate picture.
 * Removing the binding and confirming finishes that screen and clears cpName on the server.
 */
package com.branoto.mm.view.main.mine.to_bind

import android.widget.EditText
import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.view.main.mine.MineUsers
import com.branoto.mm.view.main.mine.bind_info.BindInfoActivity
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ToBindActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun bindsACpByNameShowsItAndRemovesIt() {
        MineUsers.register("13900600091", "另一半")
        MineUsers.prepared("13900600090", "找另一半")
        // The partner asks for the binding first, so this user's bind completes it in both
        // directions; the info screen is later expected to say "双向绑定".
        MineUsers.call("13900600091", "POST", "user/cp", """{"name":"找另一半"}""")
        val toBind = Robolectric.buildActivity(ToBindActivity::class.java).setup().get()
        val name = toBind.findViewById<EditText>(R.id.anotherNameEt)

        toBind.findViewById<TextView>(R.id.bind).performClick()
        // The empty field is checked without a server call, so the toast is read at once.
        assertEquals("请输入对方昵称", MineUsers.toast())
        name.setText("查无此人")
        toBind.findViewById<TextView>(R.id.bind).performClick()
        assertTrue(Host.idleUntil { MineUsers.toast() == "没有找到这个昵称" })

        name.setText("另一半")
        toBind.findViewById<TextView>(R.id.bind).performClick()
        // Peeking leaves the intent queued for followStarted below.
        assertTrue(Host.idleUntil { shadowOf(toBind).peekNextStartedActivity() != null })
        assertEquals("另一半", MineUsers.profile("13900600090").get("cpName").asString)
        val info = Host.followStarted(toBind) as BindInfoActivity
        assertTrue("binding shown", Host.idleUntil { Host.visibleTexts(info).contains("双向绑定") })
        info.findViewById<TextView>(R.id.clickPrompt).performClick()
        // The images extra must be a list with exactly one entry; single() throws on none or more.
        val certificate = (shadowOf(info).nextStartedActivity.extras!!.get("images") as List<*>).single()
        // The picture must come from the test backend, so its URL starts with the backend's base
        // URL.
        assertTrue("the certificate picture: $certificate", "$certificate".startsWith(Host.backend.baseUrl()))

        info.findViewById<TextView>(R.id.toRemove).performClick()
        assertTrue(Host.idleUntil { MineUsers.shownDialog(info) != null })
        MineUsers.shownDialog(info)!!.view!!.findViewById<TextView>(R.id.confirm).performClick()
        assertTrue("removed", Host.idleUntil { info.isFinishing })
        // After removal the server keeps cpName as an empty string.
        assertEquals("", MineUsers.profile("13900600090").get("cpName").asString)
    }
}
