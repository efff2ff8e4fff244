/*
 * Sends a user's vote on a secret to the server and reports the outcome to the presenter: a
 * returned survey goes to showVoteCompleted, a failure goes to toastError. The request runs on an
 * IO thread and its result arrives on the main thread. Its subscription is kept in the inherited
 * disposable container, so clear() can cancel it.
 */
package com.branoto.mm.view.secret.secretdetail.vote

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.OperateSecretService
import com.branoto.mm.remote.api.request.secret.VoteSecretRequest
import com.branoto.mm.remote.api.response.secret.Survey
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class VoteDisplayViewModel(private val presenter: VoteDisplayPresenter) : BaseViewModel() {
    /**
     * Resolved lazily from Koin the first time putVote touches it.
     */
    val operateSecretService by inject<OperateSecretService>()

    fun putVote(secretId: String, request: VoteSecretRequest) {
        operateSecretService.putVoteSecret(secretId, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object :
                BaseObserver<Survey>() {
                override fun success(t: Survey?) {
                    t?.let { presenter.showVoteCompleted(t) }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                    // Falls back to a fixed message when the error carries none.
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }
            })
    }
}
