/*
 * Creates payment orders and reloads the user profile, passing each server reply to the presenter.
 * Both requests follow the same RxJava pattern: network work on the io scheduler, callbacks on the
 * Android main thread, and each subscription kept in compositeDisposable from BaseViewModel.
 */
package com.branoto.mm.view.base.viewmodel

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.LoginService
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.pay.CreatePayOrderRequest
import com.branoto.mm.remote.api.response.pay.CreatePayOrderResponse
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.presenter.BasePayPresenter
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

/**
 * 支付逻辑处理VM
 *
 * @param presenter 逻辑处理类
 */
open class BasePayViewModel(private val presenter: BasePayPresenter) : BaseViewModel() {

    /**
     * Protected and resolved lazily through Koin, so subclasses can issue their own calls on the
     * same service instances.
     */
    protected val mainService: MainService by inject()

    protected val loginService: LoginService by inject()


    /**
     * type is passed unchanged to postCreatePayOrder beside the request body; only a non-null
     * response goes on to startWeChatPay.
     */
    fun createPayOrder(type: String, request: CreatePayOrderRequest) {
        mainService.postCreatePayOrder(type, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<CreatePayOrderResponse>() {
                override fun success(t: CreatePayOrderResponse?) {
                    t?.let { presenter.startWeChatPay(it) }
                }

                override fun error(errorResponse: ErrorResponse) {
                    // When the server sends no errmsg, a fixed fallback message is shown instead.
                    presenter.toastError(errorResponse.errmsg ?: "意外的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })
    }

    /**
     * Fetches the current profile; a null body leaves the presenter untouched.
     */
    fun refreshUserProfile() {
        loginService.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<UserProfile>() {
                override fun success(t: UserProfile?) {
                    t?.let { presenter.refreshUserProfile(it) }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                // Failures are dropped: the presenter gets no callback and nothing is shown or
                // logged.
                override fun error(errorResponse: ErrorResponse) {}
            })
    }

}
