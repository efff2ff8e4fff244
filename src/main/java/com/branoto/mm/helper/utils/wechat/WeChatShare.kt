/*
 * Sends a web link to a WeChat chat through the WeChat open SDK. shareWebpage creates an API
 * instance and registers it with the build's app id. If WeChat is not installed, it shows an error
 * toast and stops; otherwise it wraps the url, title and description in a webpage message and
 * sends it.
 */
package com.branoto.mm.helper.utils.wechat

import android.content.Context
import com.branoto.mm.BuildConfig
import com.branoto.mm.helper.toast.OperationToastUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Description: 微信分享网页链接
 *
 * 把网页链接作为消息发送到微信会话
 */
object WeChatShare {

    fun shareWebpage(context: Context, url: String, title: String, description: String) {

        val iwxapi = WXAPIFactory.createWXAPI(context, weChatSdkAppId.toString(), true)
        iwxapi.registerApp(weChatSdkAppId.toString())
        // A missing WeChat app ends the call here, before any message is built.
        if (!iwxapi.isWXAppInstalled) {
            OperationToastUtil.toastError(context, "微信分享初始化失败")
            return
        }

        // webpage
        val webpage = WXWebpageObject().apply {
            webpageUrl = url
        }

        // message
        val msg = WXMediaMessage(webpage).apply {
            this.title = title
            this.description = description
        }

        // req
        SendMessageToWX.Req().apply {
            message = msg
            // WXSceneSession sends the message to a single conversation instead of the timeline or
            // favorites.
            scene = SendMessageToWX.Req.WXSceneSession
            iwxapi.sendReq(this)
        }
    }

    /**
     * Read from BuildConfig and converted to a string each time it is used.
     */
    val weChatSdkAppId: Int? = BuildConfig.wechatSDKAppId
}
