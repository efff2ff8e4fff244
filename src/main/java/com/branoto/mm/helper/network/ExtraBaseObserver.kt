/*
 * An RxJava observer for ExtraBaseResponse streams that turns each emission or failure into a call
 * to success() or error(). Failed HTTP calls have their error body parsed with GsonUtil. The
 * parsed errcode 401 or 448 shows a prompt on the top activity instead of reaching error(). One
 * dialog instance is kept in a field and reused by both branches, so each branch rewrites its
 * title, content and confirm listener before showing it.
 */
package com.branoto.mm.helper.network

import android.util.Log

import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.utils.ActivityStackManager
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.view.enter.login.LoginActivity
import com.branoto.mm.view.enter.register.RegisterActivity

import android.content.Intent

import io.reactivex.Observer

import retrofit2.HttpException

/**
 * Successes go to success(); error() is called for failed bodies and for HTTP errors that are not
 * 401 or 448.
 */
abstract class ExtraBaseObserver<T, E>: Observer<ExtraBaseResponse<T, E>> {
    /**
     * Receives the response's data and extra exactly as parsed; either may be null.
     */
    abstract fun success(data: T?, extra: E?)
    abstract fun error(errorResponse: ErrorResponse)

    /**
     * Created on the first 401 or 448 error and reused afterwards; whichever branch runs last
     * decides its text and confirm action.
     */
    var justPromptDialog: JustPromptDialog? = null
    override fun onComplete() {}

    override fun onNext(t: ExtraBaseResponse<T, E>) {
        // A failed response body is logged and passed to error().
        if (t.isSuccess()) {
            success(t.data, t.extra)
        } else {
            Log.e(this.javaClass.name, "onNext调用success失败，errorCode:${t.errcode}  errorMsg:${t.errmsg}")
            // The failed response's data payload is forwarded along with its code and message.
            error(ErrorResponse(t.errcode, t.errmsg, t.data))
        }
    }

    override fun onError(e: Throwable) {
        if (e is HttpException) {
            val responseBody = e.response()?.errorBody()
            // The code checked below is the errcode field of the JSON error body, not the HTTP
            // status of the exception; string() consumes the body, so it can be read only once.
            val errorResponse = GsonUtil.fromJson<ErrorResponse>(
                responseBody?.string(),
                ErrorResponse::class.java
            )
            // On confirm, LoginActivity is started before every other activity is killed, so the
            // login screen is the one left on the stack.
            if (errorResponse.errcode == 401) {
                val topAppCompatActivity = ActivityStackManager.mInstance.topAppCompatActivity
                if (justPromptDialog == null) {
                    justPromptDialog = JustPromptDialog()
                }
                justPromptDialog?.run {
                    mContent = "登录授权过期，请重新登录"
                    mTitle = "授权过期"
                    setConfirmListener {
                        topAppCompatActivity?.startActivity(
                            Intent(topAppCompatActivity,
                                LoginActivity::class.java)
                        )
                        ActivityStackManager.mInstance.killAllExcept(LoginActivity::class.java)
                    }
                }
                // With no top activity the dialog is never shown, but the return below still keeps
                // error() from being called.
                topAppCompatActivity?.run {
                    justPromptDialog?.show(supportFragmentManager, "TO_LOGIN_PROMPT")
                }
                return
            } else if (errorResponse.errcode == 448) {
                val topAppCompatActivity = ActivityStackManager.mInstance.topAppCompatActivity
                if (justPromptDialog == null) {
                    justPromptDialog = JustPromptDialog()
                }
                justPromptDialog?.run {
                    mContent = "请前往注册页面进行注册"
                    mTitle = "未注册"
                    setConfirmListener {
                        ActivityStackManager.mInstance.killAllExcept(LoginActivity::class.java)
                        topAppCompatActivity?.startActivity(
                            Intent(
                                topAppCompatActivity,
                                RegisterActivity::class.java
                            )
                        )
                    }
                }
                topAppCompatActivity?.run {
                    justPromptDialog?.show(supportFragmentManager, "TO_REGISTER_PROMPT")
                }
                return
            }
            // Any other errcode, including one missing from the body, reaches error() with the
            // parsed response.
            error(errorResponse)
       } else {
            // Non-HTTP failures, such as network exceptions, are logged and passed to error without
            // a code or message.
            Log.e(this.javaClass.name, "onError调用error失败${e.message}")
            error(ErrorResponse())
        }
    }

}
