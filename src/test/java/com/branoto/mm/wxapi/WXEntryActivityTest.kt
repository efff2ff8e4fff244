package com.branoto.mm.wxapi

import android.content.Intent
import android.os.Bundle
import com.branoto.mm.TestBackend
import com.branoto.mm.view.enter.register.RegisterActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun weChatLoginOfANewUserStoresTheTokenAndOpensRegistration() {
        TestBackend.appSp().edit().putString("apiUrl", Host.backend.baseUrl()).remove("TOKEN").commit()
        val extras = Bundle().also { SendAuth.Resp().apply { errCode = 0; code = "j6-wx-code" }.toBundle(it) }
        val intent = Intent(RuntimeEnvironment.getApplication(), WXEntryActivity::class.java).putExtras(extras)
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()

        assertTrue(Host.idleUntil { entry.isFinishing })
        assertTrue("token stored", TestBackend.appSp().getString("TOKEN", "")!!.isNotEmpty())
        val started = generateSequence { shadowOf(entry).nextStartedActivity }.map { it.component!!.className }.toList()
        assertTrue(started.toString(), RegisterActivity::class.java.name in started)
    }

    @Test
    fun payResultsAreToldAndCloseTheScreen() {
        val pay = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        pay.onResp(PayResp().apply { errCode = -2 })
        assertEquals("取消付款", ShadowToast.getTextOfLatestToast())
        assertTrue(pay.isFinishing)

        val paid = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        paid.onResp(PayResp().apply { errCode = 0 })
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast())
        assertTrue(paid.isFinishing)
    }
}
