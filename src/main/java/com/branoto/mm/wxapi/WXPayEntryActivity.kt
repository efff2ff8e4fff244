/*
 * Receives WeChat payment results and reports them to the user. The API is created with a null app
 * id, and intents from both onCreate and onNewIntent are passed to it, so each callback reaches
 * onResp. For payment responses (type 5), code 0 shows a success toast and posts a BaseEvent with
 * flag 38, -2 reports a cancellation, and any other code reports an error. Any non-null response
 * then closes the screen.
 */
package com.branoto.mm.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : WXBaseActivity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, null)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Unlike the login screen, a new intent is handled again here.
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        //微信主动请求应用
    }

    override fun onResp(resp: BaseResp?) {
        // A null response leaves the screen open, and any type other than 5 closes it without a
        // toast.
        resp?.let {
            // 5: 微信支付
            if (it.type == 5) {
                Log.e("测试：", "resp.errCode=" + it.errCode)
                when (it.errCode) {
                    //resp.errCode =0 ERR_OK
                    0 -> {
                        toastSuccess("购买成功")
                        EventBusUtil.post(BaseEvent().apply {
                            // Flag 38 notifies EventBus subscribers that the purchase succeeded.
                            flag = 38
                        })
                    }
                    -2 -> {
                        toastError("取消付款")
                    }
                    else -> {
                        toastError("参数错误")
                    }
                }
                finishThis()
            } else {
                finishThis()
            }
        }
    }

}
