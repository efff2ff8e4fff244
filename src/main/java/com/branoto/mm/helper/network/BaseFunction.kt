/*
 * Turns a wrapped response into the next stream of an RxJava chain, in the form flatMap takes. A
 * successful body goes to mApply, as does any body when errorContinue returns true; every other
 * body goes to mError. Before mError runs, failure codes 401 and 448 also show a prompt dialog
 * over the top activity. Its confirm action leads to login or to registration. One dialog instance
 * is kept per object and reused, so each failure overwrites its text and listener.
 */
package com.branoto.mm.helper.network

import androidx.appcompat.app.AppCompatActivity

import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.utils.ActivityStackManager

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import android.content.Intent

import com.branoto.mm.view.enter.login.LoginActivity
import com.branoto.mm.view.enter.register.RegisterActivity

abstract class BaseFunction<U, D> : Function<BaseResponse<U>, ObservableSource<BaseResponse<D>>> {

    @Throws(Exception::class)
    override fun apply(t: BaseResponse<U>)
            : ObservableSource<BaseResponse<D>> {
        // errorContinue is checked only when isSuccess is false, so an override that returns true
        // sends every body to mApply and shows no prompts.
        return when {
            t.isSuccess || errorContinue() -> mApply(t.data)
            else -> {
                if (t.errcode == 401) {
                    val topAppCompatActivity: AppCompatActivity? =
                        ActivityStackManager.mInstance.topAppCompatActivity
                    if (null == justPromptDialog) {
                        justPromptDialog = JustPromptDialog()
                    }
                    justPromptDialog?.mContent = "登录授权过期，请重新登录"
                    justPromptDialog?.mTitle = "授权过期"
                    // The listener uses the activity read above, not whichever one is on top at
                    // click time. It opens login, then closes every other tracked activity.
                    justPromptDialog?.confirmListener = {
                        topAppCompatActivity?.let {
                            val xx = Intent(it, LoginActivity::class.java)
                            it.startActivity(xx)
                        }
                        ActivityStackManager.mInstance
                            .killAllExcept(LoginActivity::class.java)
                    }
                    topAppCompatActivity?.let {
                        justPromptDialog?.show(it.supportFragmentManager, "TO_LOGIN_PROMPT")
                    }
                }
                if (t.errcode == 448) {
                    val topAppCompatActivity: AppCompatActivity? =
                        ActivityStackManager.mInstance.topAppCompatActivity
                    if (null == justPromptDialog) {
                        justPromptDialog = JustPromptDialog()
                    }
                    justPromptDialog?.mContent = "请前往注册页面进行注册"
                    justPromptDialog?.mTitle = "未注册"
                    // Unlike the 401 case, the stack is cleared down to login first, and
                    // registration is then started from the captured activity.
                    justPromptDialog?.confirmListener = {
                        ActivityStackManager.mInstance
                            .killAllExcept(LoginActivity::class.java)
                        topAppCompatActivity?.let {
                            val xx = Intent(it, RegisterActivity::class.java)
                            it.startActivity(xx)
                        }
                    }
                    // With no tracked activity no dialog appears, but mError below still runs.
                    topAppCompatActivity?.let {
                        justPromptDialog?.show(it.supportFragmentManager, "TO_REGISTER_PROMPT")
                    }
                }
                // Reached for every failure, including 401 and 448 after their dialog, so
                // subclasses always receive the failure stream.
                mError(t.data)
            }
        }
    }

    open fun errorContinue(): Boolean = false

    abstract fun mApply(t: U): ObservableSource<BaseResponse<D>>

    abstract fun mError(t: U): ObservableSource<BaseResponse<D>>

    var justPromptDialog: JustPromptDialog? = null

}
