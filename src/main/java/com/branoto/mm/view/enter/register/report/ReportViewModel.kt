/*
 * Posts content through MainService and reports the result to the fragment through presenter. The
 * request runs on an IO thread, and the callbacks run on the main thread. presenter must be set
 * before postSecret is called. Each subscription is added to the inherited compositeDisposable.
 */
package com.branoto.mm.view.enter.register.report

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.secret.PostSecretRequest
import com.branoto.mm.remote.api.response.secret.PostSecretResponse
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class ReportViewModel : BaseViewModel() {

    private val mainService by inject<MainService>()
    lateinit var presenter: ReportPresenter

    fun postSecret(postSecretRequest: PostSecretRequest) {
        mainService.postSecret(postSecretRequest).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribeOn(
            Schedulers.io()
        ).subscribe(object : BaseObserver<PostSecretResponse>() {
            // A null response body still counts as a success and takes this path.
            override fun success(t: PostSecretResponse?) {
                presenter.run {
                    toastSuccess("发布成功")
                    // The fragment finishes first, and then toMainAty clears the task and opens
                    // MainActivity.
                    finishThis()
                    toMainAty()
                }
            }

            override fun error(errorResponse: ErrorResponse) {
                // Falls back to a fixed message when the server sends no errmsg.
                presenter.toastError(errorResponse.errmsg ?: "未知的错误")
            }

            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }
        })
    }
}
