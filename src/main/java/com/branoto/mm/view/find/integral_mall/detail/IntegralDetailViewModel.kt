/*
 * Loads the user's point log and hands it to the presenter. The request is sent with an empty
 * parameter map and runs on the io scheduler, and its result comes back on the main thread, so
 * injectIntegralItems and toastError are always called on the UI thread.
 */
package com.branoto.mm.view.find.integral_mall.detail

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.user.IntegralItem
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class IntegralDetailViewModel(private val presenter: IntegralDetailPresenter) : BaseViewModel() {

    private val mainService: MainService by inject()

    /**
     * 积分明细
     */
    fun getIntegralDetail() {
        // Each call starts a new request, and onSubscribe adds its subscription to the base
        // model's compositeDisposable.
        mainService.getIntegralDetail(HashMap())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<IntegralItem>?>() {
                override fun success(t: List<IntegralItem>?) {
                    // A null body leaves the list as it is.
                    t?.let { presenter.injectIntegralItems(it) }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                    // When the error has no errmsg, the fixed fallback text is shown instead.
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }
            })
    }
}
