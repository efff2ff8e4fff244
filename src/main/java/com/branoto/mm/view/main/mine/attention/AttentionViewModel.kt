/*
 * Loads the user's follow list and removes single follows through MainService, passing results to
 * AttentionPresenter. Each request runs on the io scheduler and reports back on the Android main
 * thread. Its Disposable is added to compositeDisposable from BaseViewModel. A failed request
 * shows a toast with the server's errmsg, or a fixed fallback text when that is null.
 */
package com.branoto.mm.view.main.mine.attention

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.network.ExtraBaseObserver
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.user.Follower
import com.branoto.mm.remote.api.response.user.FollowerExtra
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class AttentionViewModel(private val presenter: AttentionPresenter) : BaseViewModel() {

    /**
     * Koin's inject is lazy, so the service is looked up on its first request.
     */
    private val mainService : MainService by inject()

    fun getAttentions(){
        mainService.getMineFollowers()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : ExtraBaseObserver<List<Follower>,FollowerExtra>(){
                // A null list is ignored, so the presenter keeps what it already shows; only the
                // list is passed on, not the FollowerExtra.
                override fun success(t: List<Follower>?, e: FollowerExtra?) {
                    if (t != null) {
                        presenter.injectAttentions(t)
                    }
                }
                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    fun delFollowSomeOne(someId : Int){
        mainService.delFollowSomeOne(someId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Int>(){
                // The returned Int is not checked; any success removes the entry by the someId the
                // caller passed in.
                override fun success(t: Int?) {
                    presenter.delFollowSuccess(someId)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                // On failure the error is shown and the item stays in place.
                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }
            })
    }
}
