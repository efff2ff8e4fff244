/*
 * Fetches and deletes data through MainService's getCp and delCp and passes each outcome to
 * BindInfoPresenter. Each request runs on the io scheduler and delivers its result on the Android
 * main thread. Its subscription is added to the inherited compositeDisposable.
 */
package com.branoto.mm.view.main.mine.bind_info

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.network.ExtraBaseObserver
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.user.Cp
import com.branoto.mm.remote.api.response.user.CpExtra
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class BindInfoViewModel(private val presenter: BindInfoPresenter) : BaseViewModel() {

    private val mainService: MainService by inject()

    //获取CP信息
    fun getCp() {
        // subscribeOn applies to the whole upstream wherever it sits in the chain, so the request
        // still runs on io while observeOn moves the callbacks to the main thread.
        mainService.getCp()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : ExtraBaseObserver<Cp, CpExtra>() {
                // The value and its extra are forwarded independently, so a null in either one
                // skips only that injection.
                override fun success(t: Cp?, e: CpExtra?) {
                    t?.let {
                        presenter.injectCp(it)
                    }
                    e?.let {
                        presenter.injectCpExtra(it)
                    }
                }

                override fun error(errorResponse: ErrorResponse) {
                    // Falls back to a fixed message when the error response carries no errmsg.
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })

    }


    fun delCp() {
        mainService.delCp()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object :BaseObserver<Any>(){
                // The response body is ignored, and any success closes the screen.
                override fun success(t: Any?) {
                    presenter.finishThis()
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }
}
