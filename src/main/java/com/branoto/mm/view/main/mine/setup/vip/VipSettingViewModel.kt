/*
 * Sends partial profile updates on an IO thread and delivers the results on the main thread. Each
 * subscription goes into the base class's compositeDisposable. Success is ignored. For error code
 * 445, the error data is parsed into UpdateUserResponse and passed to integralNotEnough. Any other
 * error shows its message as a toast, or a fallback text when the message is null.
 */
package com.branoto.mm.view.main.mine.setup.vip

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.register.UpdateUserResponse
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class VipSettingViewModel(private val presenter: VipSettingPresenter) : BaseViewModel() {

    /**
     * Resolved through Koin the first time it is used.
     */
    private val mainService: MainService by inject()

    fun putUserProfile(request: UpdateUserProfile) {
        mainService.putUserProfile(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>() {

                override fun success(t: Any?) {

                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                    // The error's data is turned back into a string with toString before being
                    // parsed as JSON, so the parse depends on that string form.
                    if (errorResponse.errcode == 445) {
                        val dataBean = GsonUtil.fromJson(
                            errorResponse.data.toString(),
                            UpdateUserResponse::class.java
                        )
                        presenter.integralNotEnough(dataBean)
                    } else {
                        presenter.toastError(errorResponse.errmsg?:"未知的错误")
                    }
                }
            })
    }
}
