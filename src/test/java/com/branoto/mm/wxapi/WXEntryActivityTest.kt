/*
 * Robolectric tests of the WeChat callback screens: a login response must store a new TOKEN the
 * backend accepts and open MainActivity, and each pay result must toast and finish its screen.
 * tearDown calls Host.leave and stopKoin after every test.
 */
package com.branoto.mm.wxapi

import android.content.Intent
import android.os.Bundle
import com.branoto.mm.TestBackend
import com.branoto.mm.view.main.MainActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.branoto.mm.view.main.mine.MineUsers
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
class WXEntryActivityTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    @Test
    fun weChatLoginStoresTheTokenAndOpensMain() {
        val earlier = MineUsers.wxPrepared("j6-wx-login", "微信用户")
        // With TOKEN removed, a non-empty value afterwards can only come from the login path.
        TestBackend.appSp().edit().remove("TOKEN").commit()
        // errCode 0 marks a successful SendAuth response; its code matches the one passed to
        // wxPrepared.
        val extras = Bundle().also { SendAuth.Resp().apply { errCode = 0; code = "j6-wx-login" }.toBundle(it) }
        val intent = Intent(RuntimeEnvironment.getApplication(), WXEntryActivity::class.java).putExtras(extras)
        val entry = Host.open(WXEntryActivity::class.java, intent)

        assertTrue(Host.idleUntil { entry.isFinishing })
        assertEquals(MainActivity::class.java.name, shadowOf(entry).nextStartedActivity.component!!.className)
        val token = TestBackend.appSp().getString("TOKEN", "")!!
        // The check against earlier shows the token is not the value wxPrepared returned.
        assertTrue("a new token", token.isNotEmpty() && token != earlier)
        // The profile fetched with the new token carries the name given to wxPrepared.
        assertEquals("微信用户", TestBackend.callWith(token, "GET", "user/profile").getAsJsonObject("data").get("real_name").asString)
    }

    @Test
    fun payResultsAreToldAndCloseTheScreen() {
        val pay = Host.open(WXPayEntryActivity::class.java)
        // errCode -2 is the SDK's user-cancel code.
        pay.onResp(PayResp().apply { errCode = -2 })
        assertEquals("取消付款", MineUsers.toast())
        assertTrue(pay.isFinishing)

        // A fresh screen is opened because the first one is already finishing.
        val paid = Host.open(WXPayEntryActivity::class.java)
        paid.onResp(PayResp().apply { errCode = 0 })
        assertEquals("购买成功", MineUsers.toast())
        assertTrue(paid.isFinishing)
    }
}
