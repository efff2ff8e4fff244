/*
 * Fetches the sale code with prefix "rerole" on an IO thread and, back on the main thread, passes
 * the first entry's exchangePoint to the presenter through injectResetIntegral. Each subscription
 * is added to the base class's compositeDisposable, and errors are ignored.
 */
package com.branoto.mm.view.room.setup

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.view.base.viewmodel.BaseExchangeCodeViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RoomSetupViewModel(override val presenter: RoomSetupPresenter) : BaseExchangeCodeViewModel(
    presenter
) {


    private val koin = getKoin()
    private val scope = koin.rootScope
    /**
     * Resolved on first use, from Koin's root scope.
     */
    private val mainService by lazy {
        scope.get<MainService>()
    }

    fun getExperResetIntegral() {
        mainService.getSaleCode(hashMapOf("prefix" to "rerole"))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<SaleCode>>() {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun success(t: List<SaleCode>?) {
                    // A null or empty list leaves the presenter untouched, and when several codes
                    // arrive only the first is used.
                    t?.takeIf { it.isNotEmpty() }?.let {
                        presenter.injectResetIntegral(it[0].exchangePoint)
                    }
                }

                override fun error(errorResponse: ErrorResponse) {
                }
            })
    }
}
