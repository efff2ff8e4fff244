/*
 * Sends sale-code requests through the injected MainService and logs out of the Tencent IM
 * session, reporting each outcome to the presenter. Each network call is a one-shot RxJava request
 * run on the io scheduler, delivered on the Android main thread, and registered in
 * compositeDisposable inherited from BaseViewModel.
 */
package com.branoto.mm.view.base.viewmodel

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.user.ExchangeSaleCodeRequest
import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.remote.api.response.user.UseSaleCodeResponse
import com.branoto.mm.view.base.presenter.BaseExchangeCodePresenter
import com.branoto.mm.viewmodel.BaseViewModel
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

/**
 * 邀请码兑换逻辑处理VM
 *
 * @param presenter 逻辑处理类
 */
open class BaseExchangeCodeViewModel(open val presenter: BaseExchangeCodePresenter) :
    BaseViewModel() {

    /**
     * Resolved lazily through Koin on first access.
     */
    private val mainService: MainService by inject()

    /**
     * Submits request; only a non-null SaleCode reply reaches the presenter, and then only its id
     * is passed to exchangeSuccess.
     */
    fun postExchange(request: ExchangeSaleCodeRequest) {
        mainService.postExchangeSaleCode(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<SaleCode>() {
                override fun success(t: SaleCode?) {
                    t?.let { presenter.exchangeSuccess(it.id) }
                }

                // Every error reaches exchangeFailed without the server message; errmsg is only
                // written to the log.
                override fun error(errorResponse: ErrorResponse) {
                    presenter.exchangeFailed()
                    log("积分不足----" + errorResponse.errmsg.toString())
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })
    }

    /**
     * Marks the sale code with saleCodeId as used and hands the whole response to
     * useSaleCodeSuccess; a null body calls nothing.
     */
    fun putUseCode(saleCodeId: String) {
        mainService.putUserSaleCode(saleCodeId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<UseSaleCodeResponse>() {
                override fun success(t: UseSaleCodeResponse?) {
                    t?.let { presenter.useSaleCodeSuccess(it) }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                    // A missing errmsg falls back to a fixed message, so toastError always gets a
                    // non-null string.
                    presenter.toastError(errorResponse.errmsg ?: "意外的错误")
                }

            })
    }

    /**
     * The result arrives through TIMCallBack rather than an Rx chain, so nothing is added to
     * compositeDisposable here.
     */
    fun logout() {
        TIMManager.getInstance().logout(object : TIMCallBack {
            override fun onSuccess() {
                presenter.logoutSucc()
            }

            // The failure is logged and shown through toastError. A failed logout does not reach
            // logoutSucc.
            override fun onError(code: Int, desc: String) {
                log("logout failed. code: $code errmsg: $desc")
                presenter.toastError(desc)
            }
        })
    }

}
