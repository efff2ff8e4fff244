/*
 * Drives the phone login screen. It requests an SMS code, exchanges the phone and code for a
 * token, and fetches profile and option data, reporting each outcome through the presenter. Each
 * request subscribes on the io scheduler, delivers on the Android main thread, and registers its
 * subscription in compositeDisposable. A successful code request starts a 59-second countdown
 * guarded by sentCode.
 */
package com.branoto.mm.view.enter.login

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.request.GetTokenByPhone
import com.branoto.mm.remote.api.request.Phone
import com.branoto.mm.remote.api.response.login.SendCode
import com.branoto.mm.remote.api.response.login.Token
import com.branoto.mm.remote.api.response.register.UserOptions
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.viewmodel.BaseApiUrlViewModel
import com.branoto.mm.view.enter.flash.PrepareResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class LoginViewModel(val presenter: LoginPresenter) : BaseApiUrlViewModel(presenter) {

    /**
     * True while a countdown runs; showTimeDown() checks it so that another successful send cannot
     * start a parallel timer, and clears it on the last tick.
     */
    var sentCode: Boolean = false

    fun sendCode(phone: String) {
        // A leading plus is sent percent-encoded, so "+123" becomes "%2B123". The phone must be
        // non-empty, because phone[0] throws on an empty string.
        val mobile: String = if (phone[0] == '+') {
            val substring = phone.substring(1)
            "%2B$substring"
        } else {
            phone
        }
        loginService.sendCode(mobile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SendCode>() {
                override fun error(errorResponse: ErrorResponse) {
                    val data = errorResponse.data.toString()
                    try {
                        // The parse runs before the elvis, so data that does not parse as SendCode
                        // toasts the raw data even when errmsg is set. Otherwise errmsg wins, and
                        // leftTime only fills the fallback message.
                        val fromJson = GsonUtil.fromJson(data, SendCode::class.java)
                        presenter.toastError(errorResponse.errmsg ?: "${ fromJson.leftTime }秒后才能再发")
                    } catch (e: java.lang.Exception) {
                        presenter.toastNormal(data)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // Adding the subscription to compositeDisposable lets it be cancelled together
                    // with the other tracked requests.
                    compositeDisposable.add(d)
                }

                override fun success(t: SendCode?) {
                    // Countdown, disabled button and toast happen only here; a failed send leaves
                    // the button unchanged.
                    showTimeDown()
                    presenter.enableSend(false)
                    presenter.toastNormal("验证码发送成功")
                }

            })
    }

    /**
     * 手机号登录
     */
    fun loginByPhone(phone: String, code: String) {
        // Phone is built with the code as its first argument and the number as its second.
        loginService.postTokens(GetTokenByPhone(Phone(code, phone)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Token>() {
                override fun success(t: Token?) {
                    // A null token stores nothing and skips beforePrepare(), leaving the user on
                    // this screen.
                    if (t != null) {
                        presenter.getSpEditor {
                            it.putString("TOKEN", t.accessToken)
                        }
                        beforePrepare()
                    }
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg ?: "验证码不正确")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })
    }

    /**
     * 获取用户信息
     */
    fun getUserProfile() {
        loginService.getUserProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserProfile>() {

                override fun success(t: UserProfile?) {
                    // A null profile is stored as an empty string, and both branches still close
                    // this screen and open the main activity.
                    if (t != null) {
                        val userProfile = GsonUtil.toJson(t)
                        presenter.saveUserProfileToSP(userProfile)
                    } else {
                        presenter.saveUserProfileToSP("")
                    }
                    presenter.finishThis()
                    presenter.toMainAty()
                }

                override fun error(errorResponse: ErrorResponse) {
                    // Code 448 routes to registration and 401 only adds a log line; every error,
                    // these included, also logs errmsg or a placeholder.
                    if (errorResponse.errcode == 448) {
                        presenter.toRegister()
                    }
                    if (errorResponse.errcode == 401) {
                        log("未授权：token错误")
                    }
                    log(errorResponse.errmsg ?: "空的错误信息")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })
    }

    /**
     * 获得用户选项
     */
    fun getUserOptions() {
        // subscribeOn affects the source wherever it sits in the chain, so the request still runs
        // on io and results arrive on the main thread.
        mainService.getUserOptions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<UserOptions>() {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun success(t: UserOptions?) {
                    // success expects a non-null body; t!! throws if it is null.
                    val json = GsonUtil.toJson(t!!)
                    presenter.saveUserOptionToSP(json)
                }

                override fun error(errorResponse: ErrorResponse) {
                    log(errorResponse.errmsg ?: "空的错误信息")
                }

            })
    }

    override fun prepareSuccess(t: PrepareResponse) {
        presenter.toMainAty()
    }

    fun showTimeDown() {
        if (!sentCode) {
            sentCode = true
            // The first tick comes after one second. With take(59) and the map 59 - it, the values
            // run 59, 58, down to 1, one per second.
            compositeDisposable.add(Observable.interval(1, 1, TimeUnit.SECONDS)
                .take(59)
                .map { 59 - it }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    presenter.setSendCodeText(it)
                    // Resetting on the final value 1 lets the next successful send start a new
                    // countdown.
                    if (it == 1L) {
                        sentCode = false
                    }
                })
        }
    }

    override fun prepareError(errorResponse: ErrorResponse) {
        // Falls back to a fixed login-failed message when errmsg is null.
        presenter.toastError(errorResponse.errmsg ?: "登录失败")
    }

}
