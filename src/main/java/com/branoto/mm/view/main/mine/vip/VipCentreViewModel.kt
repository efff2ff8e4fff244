/*
 * Fetches VIP privilege data and submits profile updates through mainService, then forwards the
 * results to VipCentrePresenter. Each request runs on the io scheduler and delivers its callbacks
 * on the Android main thread, so every presenter call happens there. Every subscription is added
 * to the compositeDisposable inherited from BasePayViewModel. Failures become presenter toasts,
 * except error code 445 on a profile update, which goes to integralNotEnough instead.
 */
package com.branoto.mm.view.main.mine.vip

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.register.UpdateUserResponse
import com.branoto.mm.remote.api.response.user.vip.Vip
import com.branoto.mm.view.base.viewmodel.BasePayViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VipCentreViewModel(private val presenter: VipCentrePresenter) : BasePayViewModel(presenter) {

    fun getVipPrivilege() {
        mainService.getVipPrivilege()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Vip>() {
                override fun success(response: Vip?) {
                    // A null body is ignored silently, with no presenter call and no toast.
                    response?.let {
                        presenter.injectVip(response)
                    }
                }

                override fun error(errorResponse: ErrorResponse) {
                    // errmsg may be null, in which case a fixed fallback message is shown.
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    fun putUserProfile(request: UpdateUserProfile) {
        mainService.putUserProfile(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>() {
                override fun success(response: Any?) {
                    // Runs for any successful response, even a null body, because the payload is
                    // never inspected.
                    presenter.toastSuccess("购买成功")
                    presenter.refreshPage()
                }

                override fun error(errorResponse: ErrorResponse) {
                    // 445: not enough points; the error payload is parsed and handed to the presenter
                    if (errorResponse.errcode == 445) {
                        // data is turned into a string before parsing, so this only works when
                        // that string is JSON matching UpdateUserResponse.
                        val updateUserResponse = GsonUtil.fromJson(
                            errorResponse.data.toString(),
                            UpdateUserResponse::class.java
                        )
                        presenter.integralNotEnough(updateUserResponse)
                        // Returning here stops the generic error toast from also showing.
                        return
                    }
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }
}
