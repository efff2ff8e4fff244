/*
 * Receives wrapped responses at the end of an RxJava chain and reduces them to two subclass
 * callbacks: success with the body data, or error with an ErrorResponse. For HTTP errors, the JSON
 * error body is parsed first. Code 401 may show a login prompt. Code 448 leads to the welcome
 * screen, the registration screen or a registration prompt. Both of those paths return without
 * calling error. Every navigation reads the top activity from ActivityStackManager and clears the
 * stack down to LoginActivity.
 */
package com.branoto.mm.helper.network

import android.content.Intent
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.branoto.mm.R
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.utils.ActivityStackManager
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.response.register.UnregisterResponse
import com.branoto.mm.view.enter.login.LoginActivity
import com.branoto.mm.view.enter.register.RegisterActivity
import com.branoto.mm.view.enter.welcome.WelcomeActivity

import io.reactivex.Observer

import okhttp3.ResponseBody

import retrofit2.HttpException

abstract class BaseObserver<T> : Observer<BaseResponse<T>> {

    override fun onNext(t: BaseResponse<T>) {
        // A failed body that arrives through onNext is logged and passed to error.
        if (t.isSuccess) {
            success(t.data)
        } else {
            Log.e(javaClass.name, "onNext调用success失败，errorCode:${t.errcode}  errorMsg:${t.errmsg}")
            error(ErrorResponse(t.errcode, t.errmsg, t.data))
        }
    }

    override fun onError(e: Throwable) {
        if (e is HttpException) {
            val topAppCompatActivity: AppCompatActivity? =
                ActivityStackManager.mInstance.topAppCompatActivity
            val body: ResponseBody? = e.response()?.errorBody()
            // An OkHttp body can be read only once, so this single parsed ErrorResponse drives
            // every branch below.
            val fromJson: ErrorResponse = GsonUtil.fromJson(body?.string(), ErrorResponse::class.java)
            Log.e("测试：",fromJson.errcode.toString())
            // With showToLogin false, a 401 skips this block and reaches error(fromJson) like any
            // other code.
            if (showToLogin && fromJson.errcode == 401) {
                val topAppCompatActivity: AppCompatActivity? =
                    ActivityStackManager.mInstance.topAppCompatActivity
                if (null == justPromptDialog) {
                    justPromptDialog = JustPromptDialog()
                }
                justPromptDialog?.mContent = "登录授权过期，请重新登录"
                justPromptDialog?.mTitle = "授权过期"
                // Confirming opens login from the activity captured above, then closes every other
                // tracked activity.
                justPromptDialog?.confirmListener = {
                    topAppCompatActivity?.let {
                        val intent = Intent(it, LoginActivity::class.java)
                        it.startActivity(intent)
                    }
                    ActivityStackManager.mInstance
                        .killAllExcept(LoginActivity::class.java)
                }
                topAppCompatActivity?.let {
                    justPromptDialog?.show(it.supportFragmentManager, "TO_LOGIN_PROMPT")
                }
                return
            }

            if (fromJson.errcode == 448) {
                Log.e("BaseObserver","fromJson.errcode=${fromJson.data}")
                // data is serialized back to JSON and parsed as UnregisterResponse to read phone
                // and registerState.
                val fromJson2 = GsonUtil.fromJson(
                    GsonUtil.toJson(fromJson.data!!), UnregisterResponse::class.java
                )

                if (showToRegister) {
                    if (null == justPromptDialog) {
                        justPromptDialog = JustPromptDialog()
                    }
                    // With an empty phone, registerState 1 opens the welcome screen, 2 opens
                    // registration, and any other value navigates nowhere. Only a non-empty phone
                    // shows the prompt.
                    if (fromJson2.phone.isEmpty()){
                        when(fromJson2.registerState){
                            1->{
                                toWelcome()
                            }
                            2->{
                                toRegister(fromJson2)
                            }

                        }
                    }else{
                        justPromptDialog?.mContent = "请前往注册页面注册"
                        justPromptDialog?.mTitle = "未注册"
                        justPromptDialog?.confirmListener = {
                            toRegister(fromJson2)
                        }
                        topAppCompatActivity?.let {
                            justPromptDialog?.show(it.supportFragmentManager, "TO_REGISTER_PROMPT")
                        }
                    }
                    return
                } else {
                    // Without the prompt, a non-empty phone goes straight to registration, and an
                    // empty phone follows the same registerState rule as above.
                    if (fromJson2.phone.isEmpty()){
                        when(fromJson2.registerState){
                            1->{
                                toWelcome()
                            }
                            2->{
                                toRegister(fromJson2)
                            }

                        }
                    }else{
                        toRegister(fromJson2)
                    }
                }
                return
            }
            // Only codes other than 401 and 448, or a 401 with showToLogin false, reach the
            // subclass error callback.
            error(fromJson)
        } else {
            Log.e(javaClass.name, "onError调用error失败${e.message}")
            // A failure without a response, such as a time-out or no connection, has no code or
            // message, so callers show their own.
            error(ErrorResponse())
        }
    }


    /**
     * Reads the top activity before clearing the stack to LoginActivity, then starts
     * RegisterActivity from it. registerState is passed as a string extra, so 2 becomes "2".
     */
    private fun toRegister(unregisterResponse: UnregisterResponse) {
        val topAppCompatActivity: AppCompatActivity? =
            ActivityStackManager.mInstance.topAppCompatActivity
        ActivityStackManager.mInstance
            .killAllExcept(LoginActivity::class.java)
        val intent1 = Intent(
            topAppCompatActivity,
            RegisterActivity::class.java
        )
        intent1.putExtra("registerState", unregisterResponse.registerState.toString())
        topAppCompatActivity?.startActivity(intent1)
    }


    /**
     * Clears the stack the same way as toRegister, then opens WelcomeActivity with a fade-in
     * animation in place of the default transition.
     */
    private fun toWelcome() {
        val topAppCompatActivity: AppCompatActivity? =
            ActivityStackManager.mInstance.topAppCompatActivity
        ActivityStackManager.mInstance
            .killAllExcept(LoginActivity::class.java)
        val intent = Intent(topAppCompatActivity, WelcomeActivity::class.java)
        topAppCompatActivity?.startActivity(intent)
        topAppCompatActivity?.overridePendingTransition(R.anim.aty_fade_in, android.R.anim.fade_out)
    }

    override fun onComplete() {}

    abstract fun success(t: T?)

    abstract fun error(errorResponse: ErrorResponse)

    /**
     * Created on first use and then reused; each prompt overwrites its content, title and
     * listener.
     */
    var justPromptDialog: JustPromptDialog? = null

    /**
     * Both default to true. Clearing showToLogin lets a 401 reach error. Clearing showToRegister
     * removes only the prompt, not the navigation.
     */
    var showToLogin = true
    var showToRegister = true

}
