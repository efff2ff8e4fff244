/*
 * Fetches the user's sale codes for a given filter from FindService on an IO thread and passes a
 * non-null result to the presenter on the main thread. Each subscription is added to the inherited
 * compositeDisposable so the base view model can track it.
 */
package com.branoto.mm.view.find.integral_mall.exchange.list

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.FindService
import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.view.base.viewmodel.BaseExchangeCodeViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class ExchangeListViewModel(override val presenter: ExchangeListPresenter) :
    BaseExchangeCodeViewModel(presenter) {

    private val findService: FindService by inject()

    /**
     * 按 filter 获取我的兑换码列表
     */
    fun getMineSaleCode(filter: String) {
        findService.getMineSaleCodes(filter = filter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<SaleCode>>() {
                override fun success(t: List<SaleCode>?) {
                    // A null body is ignored, so the presenter only ever receives a non-null list,
                    // which may be empty.
                    t?.let { presenter.injectSaleCodes(it) }
                }

                override fun error(errorResponse: ErrorResponse) {

                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })
    }
}
