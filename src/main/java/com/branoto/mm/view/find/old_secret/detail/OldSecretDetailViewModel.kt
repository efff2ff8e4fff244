/*
 * Sends the secret request on the io scheduler and handles results on the Android main thread. A
 * non-null response goes to injectSecret, and a failure becomes a toast. The subscription is added
 * to the base class's compositeDisposable.
 */
package com.branoto.mm.view.find.old_secret.detail

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.FindService
import com.branoto.mm.remote.api.request.find.OldSecretRequest
import com.branoto.mm.remote.api.response.secret.SecretResponse
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class OldSecretDetailViewModel(private val presenter: OldSecretDetailPresenter) : BaseViewModel() {
    /**
     * Resolved through Koin on first use.
     */
    private val findService: FindService by inject()

    fun postLuckySecret(request: OldSecretRequest) {
        findService.postLuckySecret(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<SecretResponse>() {
                    override fun success(t: SecretResponse?) {
                        // A successful but null body is dropped silently, leaving the previous
                        // secret on screen.
                        t?.let {
                            presenter.injectSecret(it)
                        }
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        // Falls back to a fixed message when the error carries no errmsg.
                        presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }
                })
    }
}
