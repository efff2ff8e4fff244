/*
 * Runs the network side of phone verification: it requests a code, exchanges the number and code
 * for a token, and then loads the profile before leaving the screen. Each request runs on the io
 * scheduler, delivers its result on the main thread, and adds its Disposable to
 * compositeDisposable. A successful send starts a 59-second countdown that reports each remaining
 * second to the presenter. A successful login stores the access token and only then requests the
 * profile.
 */
package com.branoto.mm.view.enter.register.verify_phone

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.isPhone
import com.branoto.mm.remote.api.LoginService
import com.branoto.mm.remote.api.request.GetTokenByPhone
import com.branoto.mm.remote.api.request.Phone
import com.branoto.mm.remote.api.response.login.SendCode
import com.branoto.mm.remote.api.response.login.Token
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

import java.util.concurrent.TimeUnit

class VerifyPhoneViewModel(private val presenter: VerifyPhonePresenter) :BaseViewModel() {

    private val loginService: LoginService by  inject()
    /**
     * Set when a countdown starts and cleared when it reaches 1, so showTimeDown does nothing
     * while a countdown is running.
     */
    var sentCode = false//判断是否点击过发送验证码

    /**
     * 发送验证码
     */
    fun sendCode(phone:String){
        loginService.sendCode(phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SendCode>() {

                override  fun  error(errorResponse: ErrorResponse){
                    val data = errorResponse.data.toString()
                    try {
                        // The error data is parsed as SendCode to read leftTime. A present errmsg
                        // still takes priority, and if parsing throws, the raw data text is shown
                        // instead.
                        val sent = GsonUtil.fromJson(data, SendCode::class.java)
                        presenter.toastError(errorResponse.errmsg ?:"${sent.leftTime}秒后才能再发")
                    }catch (e:Exception){
                        presenter.toastError(data)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun success(t: SendCode?) {
                    /**
                     * 发送成功刷新倒计时
                     * */
                    showTimeDown()
                    // The send button stays off until setSendCodeText receives a value below 2.
                    presenter.enableSend(false)
                    presenter.toastSuccess("验证码发送成功")
                }
            })
    }

    fun loginByPhone(phone:String,code:String){
        // An invalid number sends no request and shows no message.
        if(phone.isPhone){
            loginService.postTokens(GetTokenByPhone(Phone(code,phone)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Token>(){

                    override fun success(t: Token?) {
                        // A null token writes nothing. Otherwise the access token is stored under
                        // "TOKEN" and the profile is loaded with it.
                        if (t != null) {
                            log(t.accessToken)
                            presenter.getSpEditor {
                                it.putString("TOKEN",t.accessToken)
                            }
                            getUserProfile()
                        }
                    }
                    override fun error(errorResponse: ErrorResponse) {
                        // Falls back to an incorrect-code message when the server gives no errmsg.
                        presenter.toastError(errorResponse.errmsg?:"验证码不正确")
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                }.apply { showToRegister = false })
        }
    }


    /**
     * A registered account goes on; 448 (not registered) is handled by BaseObserver.
     */
    fun getUserProfile(){
        loginService.getUserProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserProfile>(){
                override fun success(t: UserProfile?) {
                    // The profile itself is not used here, so any success, even a null one, moves
                    // on to MainActivity.
                    presenter.showCompletedFragment()
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg?:"未知的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    fun showTimeDown(){
        if(!sentCode){//没发送验证码
            sentCode=true
            // Example: interval emits 0 to 58 one second apart, and map turns these into 59 down
            // to 1, so the label counts 59 to 2 and sending reopens after 59 seconds.
            compositeDisposable.add(
                Observable.interval(1, 1, TimeUnit.SECONDS)
                    .take(59)
                    .map { 59 - it }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        presenter.setSendCodeText(it)
                        // 1 is the last value emitted, so the flag is released exactly when the
                        // countdown ends.
                        if (it==1L){
                            sentCode=false
                        }
                    })
        }

    }
}
