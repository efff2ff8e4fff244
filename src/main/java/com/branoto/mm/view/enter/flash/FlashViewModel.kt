/*
 * Extends BaseApiUrlViewModel, letting the base handle each prepare stage, then forwards the
 * results to FlashPresenter. It also fetches the emoji list for users without a token.
 */
package com.branoto.mm.view.enter.flash

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.response.comment.Jx3Emoji
import com.branoto.mm.remote.api.response.user.Start
import com.branoto.mm.view.base.viewmodel.BaseApiUrlViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FlashViewModel(val presenter: FlashPresenter): BaseApiUrlViewModel(presenter) {

    override fun beforePrepareSuccess(t: Start) {
        super.beforePrepareSuccess(t)
        // After the base handling, passes the ads on so the first ad image can be saved.
        presenter.requestAd(t.ads)
    }

    override fun prepareSuccess(t: PrepareResponse) {
        super.prepareSuccess(t)
        presenter.loadCompleted()
        // Marks loading done first, so this navigation attempt can pass the loadCompleted check;
        // it still waits for showTime.
        presenter.toNextAty()
    }

    override fun prepareError(errorResponse: ErrorResponse) {
        log(errorResponse.errmsg.toString())
        // A 401 is not shown to the user: loading is marked done and navigation is tried. Other
        // codes only toast, so loadCompleted stays false on this path.
        if (errorResponse.errcode == 401) {
            presenter.loadCompleted()
            presenter.toNextAty()
        } else {
            presenter.toastError(errorResponse.errmsg.toString())
        }
    }

    /**
     * 请求表情
     */
    fun getJx3EmojiAndSaveToNative() {
        // The request runs on the IO scheduler, and results come back on the main thread, where
        // the presenter handles them.
        mainService.getJx3Emoji()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<Jx3Emoji>>() {
                override fun success(t: List<Jx3Emoji>?) {
                    // A null body is ignored, so nothing marks loading done.
                    t?.let {
                        presenter.saveJx3Emoji(it)
                    }
                }

                override fun error(errorResponse: ErrorResponse) {
                    // Falls back to a fixed message when errmsg is null.
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    // Tracked in compositeDisposable along with the model's other subscriptions.
                    compositeDisposable.add(d)
                }
            })
    }
}
