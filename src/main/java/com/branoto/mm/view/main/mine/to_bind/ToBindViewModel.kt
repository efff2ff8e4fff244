/*
 * Sends the binding request on an IO thread and handles the result on the main thread. A non-null
 * Cp response opens the binding info screen and then closes the current one. A failure shows the
 * server's errmsg, or a fixed fallback text when errmsg is null. The subscription is kept in
 * compositeDisposable.
 */
package com.branoto.mm.view.main.mine.to_bind

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.request.user.CpRequest
import com.branoto.mm.remote.api.response.user.Cp
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class ToBindViewModel(
    private val presenter: ToBindPresenter
) : BaseViewModel() {

    private val mainService: MainService by inject()

    fun postCp(request: CpRequest) {
        mainService
            .postCp(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Cp>() {
                override fun success(t: Cp?) {
                    // A successful call with a null body does nothing: no navigation and no
                    // message.
                    if (t != null) {
                        presenter.toBindInfo()
                        presenter.finishThis()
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

}
