/*
 * Drives the change-phone screen. It requests a verification code, runs a 59-second countdown on
 * the send button, and submits the new phone binding. Every outcome is reported back through the
 * presenter. Both network calls run on the io scheduler and deliver on the main thread, and each
 * subscription, the countdown included, is added to compositeDisposable.
 */
package com.branoto.mm.view.main.mine.setup.safety.change_phone

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.LoginService
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.user.BindPhoneRequest
import com.branoto.mm.remote.api.response.login.SendCode
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.koin.core.inject

class ChangePhoneViewModel(private val presenter: ChangePhonePresenter) : BaseViewModel() {
    private val loginService: LoginService by inject()
    private val mainService : MainService  by inject()
    /**
     * On success the countdown starts and the send control is disabled. On failure neither
     * happens, so the user can retry at once.
     */
    fun sendCode(phone:String){
        loginService.sendCode(phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SendCode>(){
                override fun error(errorResponse: ErrorResponse) {
                    val data = errorResponse.data
                    try {
                        // The error payload is turned into a string and parsed again as SendCode
                        // so that leftTime can be read. Any failure here falls to the catch, which
                        // shows the raw payload instead.
                        val sendCode = GsonUtil.fromJson("$data", SendCode::class.java)
                        // The server's errmsg wins. Only when it is null is a wait message built
                        // from leftTime.
                        presenter.toastError(errorResponse.errmsg ?: "${sendCode.leftTime}秒后才能再发")
                    }catch (e:Exception){
                        presenter.toastNormal("${errorResponse.data}")
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun success(t: SendCode?) {
                    showTimeDown()
                    presenter.enableSend(false)
                    presenter.toastNormal("验证码发送成功")
                }
            })
    }

    fun putUserPhone(request: BindPhoneRequest){
        mainService.putUserPhone(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>(){
                override fun success(t: Any?) {
                    // A null body counts as neither success nor failure: nothing is shown and the
                    // screen stays open.
                    t?.let {
                        log(GsonUtil.toJson(t))
                        presenter.toastSuccess("绑定成功")
                        presenter.finishThis()
                    }
                }
                override fun error(errorResponse: ErrorResponse) {
                    log(GsonUtil.toJson(errorResponse))
                    // If errmsg is null, a generic unknown-error text is shown instead.
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    /**
     * Guards against stacking countdowns. It is set when one starts and cleared only on the last
     * tick, so repeated successes while counting start no second timer.
     */
    var sentCode = false
    fun showTimeDown(){
        if(!sentCode) {
            sentCode = true
            // interval(1, 1) waits one second, take(59) yields 0 to 58, and the map turns these
            // into 59 down to 1. So the button shows 59 after the first second and 1 at the 59th.
            compositeDisposable.add(
                // 发射倒计时
                Observable.interval(1, 1, TimeUnit.SECONDS)
                    .take(59)
                    .map { 59 - it }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        //更改按钮文字
                        presenter.setSendCodeText(it)
                        // Clearing the flag on the final value lets a later showTimeDown start a
                        // fresh countdown.
                        if (it == 1L) sentCode = false
                    })
        }
    }
}
