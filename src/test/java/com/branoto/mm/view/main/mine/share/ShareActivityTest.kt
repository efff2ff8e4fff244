/*
 * Checks the invitation share flow. Once the screen's share info has loaded, the share button must
 * open a ShareDialog whose link carries from=<user id>, and tapping the WeChat target must close
 * that dialog.
 */
package com.branoto.mm.view.main.mine.share

import com.branoto.mm.R
import com.branoto.mm.helper.dialog.wechat.ShareDialog
import com.branoto.mm.view.main.mine.MineUsers
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun sharesMyInvitationLink() {
        MineUsers.prepared("13900600110", "分享人")
        val myId = MineUsers.profile("13900600110").get("id").asInt
        val share = Robolectric.buildActivity(ShareActivity::class.java).setup().get()
        // The button is only clicked after the screen has loaded its share info.
        assertTrue(Host.idleUntil { share.mShareInfo != null })

        share.findViewById<android.view.View>(R.id.shareBtn).performClick()
        assertTrue(Host.idleUntil { MineUsers.shownDialog(share) is ShareDialog })
        val dialog = MineUsers.shownDialog(share) as ShareDialog
        // For user id 42, the link must contain "from=42"; the link itself is the failure message.
        assertTrue(dialog.mShareInfo!!.link, dialog.mShareInfo!!.link.contains("from=$myId"))
        dialog.view!!.findViewById<android.view.View>(R.id.shareWeChat).performClick()
        // Waits until no dialog is shown any more.
        assertTrue("closed after handing the link to WeChat", Host.idleUntil { MineUsers.shownDialog(share) == null })
    }
}
