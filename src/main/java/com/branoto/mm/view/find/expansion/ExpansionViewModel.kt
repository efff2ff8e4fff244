/*
 * Fetches the expansion list for a room from FindService on an IO thread and reports back on the
 * main thread through the presenter. A non-null list goes to injectExpansions, and a failure goes
 * to toastError. Each subscription is added to compositeDisposable from BaseViewModel, which ties
 * the request to that shared container.
 */
package com.branoto.mm.view.find.expansion

import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.network.ExtraBaseObserver
import com.branoto.mm.remote.api.FindService
import com.branoto.mm.remote.api.response.find.ExpansionExtra
import com.branoto.mm.remote.api.response.find.ExpansionResponse
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class ExpansionViewModel(private val presenter : ExpansionPresenter) : BaseViewModel() {

    /**
     * Resolved lazily from Koin on first access, so the service is looked up only when
     * getExpansion first runs.
     */
    private val findService by inject<FindService>()

    fun getExpansion(roomId:String){
        findService.getExpansion(roomId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : ExtraBaseObserver<List<ExpansionResponse>, ExpansionExtra>() {
                    override fun success(t: List<ExpansionResponse>?, e: ExpansionExtra?) {
                        // A null list is dropped without any callback, while an empty list is
                        // still passed on to the presenter.
                        t?.apply { presenter.injectExpansions(this) }
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        // Falls back to a fixed message when the error response carries no errmsg.
                        presenter.toastError(errorResponse.errmsg?:"未知的错误")
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }
                })
    }

}
