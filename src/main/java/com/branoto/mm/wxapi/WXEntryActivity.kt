/*
 * Handles the WeChat login callback by turning the returned auth code into an app token and then
 * routing the user. api.handleIntent passes denial or cancellation to onResp, which closes the
 * screen. handleIntent reads the SendAuth response, stores the code in mCode and starts
 * getTokenByWechat. That call saves the token and calls getUserProfile, which opens MainActivity
 * on success, RegisterActivity on error 448, and otherwise finishes. An EventBus subscription,
 * registered in onCreate and removed in onDestroy, also lets other screens close this one with
 * flag 39.
 */
package com.branoto.mm.wxapi

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log

import com.airbnb.lottie.LottieAnimationView
import com.branoto.mm.R
import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.remote.api.LoginService
import com.branoto.mm.remote.api.request.GetTokenByWechat
import com.branoto.mm.remote.api.request.Wechat
import com.branoto.mm.remote.api.response.login.Token
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.enter.register.RegisterActivity
import com.branoto.mm.view.main.MainActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import org.koin.core.KoinComponent
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class WXEntryActivity : WXBaseActivity(), IWXAPIEventHandler, KoinComponent {

    val loginService: LoginService by inject()// 自动注入
    /**
     * api and mAppid below are resolved from this scope while the activity is constructed, so the
     * scope must provide an IWXAPI and a "weChatAppId" string.
     */
    val loginScope: Scope = this.getKoin().getOrCreateScope("LoginScope", named("LoginScope"))
    val sharedPreferences: SharedPreferences by inject(named("appSp"))
    val api: IWXAPI = loginScope.get()

    val mAppid: String = loginScope.get(named("weChatAppId"))

    /**
     * Set by handleIntent before getTokenByWechat reads it through the wechat getter.
     */
    var mCode = ""

    val TO_REGISTER = 448 //注册
    val UNAUTHORIZED = 401

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain R.id.loading, because onStop looks it up.
        setContentView(layoutId)
        // Dispatches the intent to onReq or onResp below.
        api.handleIntent(intent, this)

        handleIntent(intent)
        EventBusUtil.register(this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        Log.e("ces", resp?.errStr.toString())
        resp?.let {
            // Only error codes -4 and -2 close the screen here. Other codes leave it to
            // handleIntent.
            when (it.errCode) {
                -4 -> { //用户信任拒绝
                    finishThis()
                }
                -2 -> { //用户取消
                    finishThis()
                }
            }
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is only stored and is not passed to handleIntent again.
        setIntent(intent)
    }

    /**
     * 处理
     */
    fun handleIntent(intent: Intent) {
        // A null code closes the screen. A code proceeds only when errCode is 0.
        val resp = SendAuth.Resp(intent.extras)
        val code = resp.code
        if (code == null) {
            finishThis()
        } else {
            if (0 == resp.errCode) {
                mCode = code
                //获取信息
                getTokenByWechat()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        findViewById<LottieAnimationView>(R.id.loading).cancelAnimation()
    }

    fun getTokenByWechat() {
        // The request body is built from the wechat getter, which pairs mCode with mAppid.
        loginService.postTokens(
            GetTokenByWechat(wechat)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(object : BaseObserver<Token>() {
                override fun success(t: Token?) {
                    t?.let {
                        // The access token is saved under "TOKEN" before the profile request is
                        // made. A null token body does nothing further.
                        sharedPreferences.edit().putString("TOKEN", t.accessToken).apply()
                        Log.e("ces", "getTokenByWechat")
                        getUserProfile()
                    }
                }

                override fun error(errorResponse: ErrorResponse) {
                    finishThis()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * 获取个人信息
     */
    fun getUserProfile() {
        loginService.getUserProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserProfile>() {
                override fun success(t: UserProfile?) {
                    // MainActivity starts with NEW_TASK and CLEAR_TASK, which clears the existing
                    // back stack before this screen finishes.
                    toMainAty()
                    finish()
                }

                override fun error(errorResponse: ErrorResponse) {
                    // Error code 448 means the account must register. Every other error only
                    // closes the screen.
                    if (errorResponse.errcode == TO_REGISTER) {
                        toRegister()
                        finish()
                    } else {
                        finishThis()
                    }
                    when (errorResponse.errcode) {
                        UNAUTHORIZED -> {
                        }
                    }

                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    private fun toMainAty() {
        startActivity(MainActivity::class.java, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        overridePendingTransition(R.anim.aty_fade_in, android.R.anim.fade_out)
    }

    private fun toRegister() {
        startActivity(RegisterActivity::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent) {
        // Flag 39 closes this screen when it is posted from elsewhere.
        when (event.flag) {
            // 关闭微信登录页的事件
            39 -> {
                finishThis()
            }
        }
    }

    /**
     * Builds a new Wechat from the current mCode on each read, so it reflects the latest code.
     */
    private val wechat: Wechat
        get() = Wechat(
            mCode,
            mAppid
        )

    val layoutId: Int
        get() = R.layout.activity_wxentry
}
