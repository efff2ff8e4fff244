/*
 * Sets up and logs into the Tencent IM SDK through the TIMManager singleton. initTim initializes
 * the SDK only in the main process. initTimUser builds a user configuration whose listeners log
 * connection changes, hand signature expiry and forced-offline notices to the caller's lambdas,
 * and post a BaseEvent with flag 50 on every conversation refresh. loginTIM then logs in. Only on
 * success does it record the identifier and signature in mIdentifier and mUserSig and enable
 * offline push, before it runs the caller's callback.
 */
package com.branoto.mm.helper.utils.im

import android.content.Context
import android.util.Log
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConnListener
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMOfflinePushSettings
import com.tencent.imsdk.TIMRefreshListener
import com.tencent.imsdk.TIMSdkConfig
import com.tencent.imsdk.TIMUserConfig
import com.tencent.imsdk.TIMUserStatusListener
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.session.SessionWrapper

object ImUtil {


    /**
     * Both fields stay empty until the first successful loginTIM, and each later success
     * overwrites both together.
     */
    var mIdentifier = ""
    var mUserSig = ""

    /**
     * Both lambdas run from the SDK's status listener, and nothing here logs in again, so any
     * recovery is left to the caller.
     */
    fun initTimUser(onUserSigExpired: () -> Unit, onForceOffline: () -> Unit) {
        val userConfig = TIMUserConfig()
        userConfig.setUserStatusListener(object : TIMUserStatusListener {
            override fun onUserSigExpired() {
                //票据过期，需要重新登录
                Log.e("测试：", "userStatusListener----onUserSigExpired")
                onUserSigExpired()
            }

            override fun onForceOffline() {
                Log.e("测试：", "userStatusListener----onForceOffline")
                Log.e("测试：", "走异地登录吗")
                onForceOffline()
            }

        })

        userConfig.setConnectionListener(object : TIMConnListener {
            override fun onConnected() {
                Log.e("测试：", "connectionListener=onConnected")

            }

            override fun onWifiNeedAuth(p0: String?) {
                Log.e("测试：", "connectionListener=onWifiNeedAuth")
            }

            override fun onDisconnected(p0: Int, p1: String?) {
                Log.e("测试：", "connectionListener=onDisconnected")
            }

        })

        userConfig.setRefreshListener(object : TIMRefreshListener {
            // The list may be null; the flag 50 event is still posted, and the log line then
            // prints a null size.
            override fun onRefreshConversation(p0: MutableList<TIMConversation>?) {
                p0?.forEach {
                    if (it.peer == "system") {
                        if (it.type == TIMConversationType.C2C) {
                        } else {

                        }
                    }
                    // Each conversation is wrapped only to read its unread message count for the
                    // log line.
                    var extension = TIMConversationExt(it)

                    var s = it.groupName + "  " + it.peer + "  " + it.type + "  未读消息数量：" + extension.unreadMessageNum
                    Log.e("测试：", s)


                }
                val event = BaseEvent()
                event.flag = 50
                EventBusUtil.post(event)
                Log.e("测试：", "onRefreshConversation----这个size就是消息数量吗=" + p0?.size)

            }

            override fun onRefresh() {
                Log.e("测试：", "refreshListener----onRefresh")
            }

        })
        var timManager = TIMManager.getInstance()
        timManager.setUserConfig(userConfig)
    }

    /**
     * Outside the main process this call does nothing, so the SDK stays uninitialized in that
     * process.
     */
    fun initTim(applicationContext: Context, sdkAppId: Int) {
        //是否运行在主进程
        if (SessionWrapper.isMainProcess(applicationContext)) {
            val config = TIMSdkConfig(sdkAppId)

            TIMManager.getInstance().init(applicationContext, config)
        }
    }

    fun loginTIM(identifier: String, userSig: String, loginSuccess: () -> Unit = {}) {

        TIMManager.getInstance().login(identifier, userSig, object : TIMCallBack {
            override fun onSuccess() //登录成功
            {
                mIdentifier = identifier
                mUserSig = userSig
                // Offline push is switched on after every successful login, not once at startup.
                initOfflinePush()
                loginSuccess()
            }

            // On failure neither callback runs and the stored credentials keep their earlier
            // values; only the two listed codes are logged, and any other code is passed over
            // silently.
            override fun onError(code: Int, desc: String?) //登录失败
            {
                if (code == 6208) {
                    Log.e("测试：", "ERR_IMSDK_KICKED_BY_OTHERS")
                } else if (code == 70001) {
                    Log.e("测试：", "USER_SIN_EXPIRED")
                }

            }
        })
    }

    //进行离线推送相关配置。
    fun initOfflinePush() {
        //初始化配置。
        val settings = TIMOfflinePushSettings()
        settings.setEnabled(true)
        TIMManager.getInstance().setOfflinePushSettings(settings)
    }

}
