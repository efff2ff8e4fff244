/*
 * Sends like, favourite and coin or reward actions for a secret to OperateSecretService and
 * reports each outcome back through OperateStatusPresenter. The three methods share one pattern.
 * The request is subscribed on the io scheduler and results arrive on the Android main thread.
 * Success is translated into presenter callbacks, and a failure becomes a toast. Every
 * subscription is added to the model's compositeDisposable, so it is held alongside the model's
 * other requests.
 */
package com.branoto.mm.view.secret.secretdetail.operate

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.OperateSecretService
import com.branoto.mm.remote.api.request.secret.FavoriteSecretRequest
import com.branoto.mm.remote.api.request.secret.PointSecretRequest
import com.branoto.mm.remote.api.request.secret.PraiseSecretRequest
import com.branoto.mm.remote.api.response.secret.PraiseOrReportSecretResponse
import com.branoto.mm.remote.api.response.secret.PutPointSecretResponse
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

/**
 * 管理秘密点赞、收藏等信息
 */
class OperateStatusViewModel(private val presenter: OperateStatusPresenter) : BaseViewModel() {

    /**
     * Resolved lazily through Koin on first access, not when the view model is built.
     */
    private val operateSecretService: OperateSecretService by inject()

    /**
     * 点赞和举报的相关操作
     */
    fun putPraiseSecret(id: String, request: PraiseSecretRequest) {
        // The response decides the outcome, not the request. When cancel is true the like was
        // removed, so cancelPraise gets the new count. Otherwise hasPraised gets it. A null body
        // triggers no callback.
        operateSecretService.putPraiseSecret(id, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<PraiseOrReportSecretResponse>() {
                override fun success(t: PraiseOrReportSecretResponse?) {
                    t?.let {
                        if (it.cancel) {
                            presenter.cancelPraise(it.num)
                        } else {
                            presenter.hasPraised(it.num)
                        }
                    }
                }

                override fun error(errorResponse: ErrorResponse) {
                    when (errorResponse.errcode) {
                    }
                    // Falls back to a fixed retry message when the server sends no errmsg. The
                    // same fallback is used by all three methods.
                    presenter.toastError(errorResponse.errmsg ?: "操作失败，请重试")
                }

                override fun onSubscribe(d: Disposable) {
                    // Registering here keeps the in-flight request with the model's other
                    // subscriptions.
                    compositeDisposable.add(d)
                }
            })
    }

    /**
     * 收藏或取消收藏
     */
    fun putFavoriteSecret(id: String, request: FavoriteSecretRequest) {
        operateSecretService.putFavoriteSecret(id, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<String>() {
                // The result is taken from request.favorite rather than from the response, whose
                // String body is ignored even when null. A request with favorite true ends in
                // hasFavorited, and one with favorite false ends in cancelFavorite.
                override fun success(t: String?) {
                    if (request.favorite) {
                        presenter.hasFavorited()
                    } else {
                        presenter.cancelFavorite()
                    }
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg ?: "操作失败，请重试")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    /**
     * 投币或打赏，由 isReward 区分
     */
    fun putPointSecret(isReward: Boolean, id: String, request: PointSecretRequest) {
        operateSecretService.putPointSecret(id, request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<PutPointSecretResponse>() {
                // isReward picks which field of the response is reported: reward goes to
                // hasRewarded and point goes to hasPointed. refreshPayedUser follows either case.
                // A null body skips both calls.
                override fun success(t: PutPointSecretResponse?) {
                    t?.let {
                        if (isReward) {
                            presenter.hasRewarded(it.reward)
                        } else {
                            presenter.hasPointed(it.point)
                        }
                        presenter.refreshPayedUser()
                    }
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg ?: "操作失败，请重试")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

}
