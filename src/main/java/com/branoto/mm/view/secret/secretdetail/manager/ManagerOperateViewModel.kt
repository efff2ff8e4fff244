/*
 * Sends a manager's delete or ignore-report request for a secret and reports success back to the
 * presenter. Each call runs its request on the io scheduler and delivers results on the main
 * thread, so presenter UI calls are made there. It also hands its Disposable to
 * compositeDisposable. Failures reach error, which does nothing, so the screen stays open.
 */
package com.branoto.mm.view.secret.secretdetail.manager

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.OperateSecretService
import com.branoto.mm.remote.api.request.secret.IgnoreReportSecretRequest
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class ManagerOperateViewModel(private val presenter: ManagerOperatePresenter) : BaseViewModel() {

    /**
     * Koin resolves both services lazily on first use.
     */
    private val mainService: MainService by inject()

    private val operateSecretService: OperateSecretService by inject()

    fun delSecret(secretId: String) = mainService.delSecretById(secretId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>() {
                // Delete success toasts and closes the screen directly through the presenter,
                // unlike ignore, which goes through ignoreSuccess.
                override fun success(t: Any?) {
                    presenter.toastSuccess("删除成功")
                    presenter.finishThis()
                }

                override fun error(errorResponse: ErrorResponse) {

                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })

    fun ignoreReportSecret(secretId: String) = operateSecretService
            .putIgnoreReportSecret(secretId, IgnoreReportSecretRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>() {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {

                }

                override fun success(t: Any?) {
                    presenter.ignoreSuccess()
                }
            })
}
