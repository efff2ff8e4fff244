/*
 * Gives pay screens a helper that turns a server-created order into a WeChat pay request and sends
 * it.
 */
package com.branoto.mm.view.base.aty

import com.branoto.mm.remote.api.response.pay.CreatePayOrderResponse
import com.branoto.mm.view.base.BaseActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

abstract class BasePayActivity : BaseActivity() {

    /**
     * Copies every field from the order response into the request unchanged, mapping pack to
     * packageValue; nothing here checks or recomputes the signature.
     */
    protected fun payWeChat(t: CreatePayOrderResponse) {
        val req = PayReq()
        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(this, null) //初始化微信api
        req.appId = t.appId
        req.partnerId = t.partnerId
        req.prepayId = t.prepayId
        req.packageValue = t.pack
        req.nonceStr = t.nonceStr
        req.timeStamp = t.timestamp
        req.sign = t.sign
        iwxapi.sendReq(req)
    }

}
