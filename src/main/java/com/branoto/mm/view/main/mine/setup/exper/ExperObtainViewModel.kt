/*
 * Fetches the sale codes with prefix "lucky" on an IO thread and hands the filtered list to the
 * presenter on the main thread. It also supplies fixed prompt strings for the screen. Each
 * subscription is added to the inherited compositeDisposable so it is disposed with the rest.
 */
package com.branoto.mm.view.main.mine.setup.exper

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.view.base.viewmodel.BaseExchangeCodeViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class ExperObtainViewModel(
    override val presenter: ExperObtainPresenter
) : BaseExchangeCodeViewModel(presenter) {

    /**
     * Builds a new list on each call.
     */
    fun getPromptList(): List<String> =
        arrayListOf("发布优质的帖子，并获得更多回复", "点赞你喜欢的帖子", "积极评论他人帖子", "每日访问并签到")

    /**
     * Koin resolves this lazily on first use in getExperSaleCode.
     */
    private val mainService: MainService by inject()

    fun getExperSaleCode() {
        mainService.getSaleCode(hashMapOf("prefix" to "lucky"))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<SaleCode>>() {
                override fun success(t: List<SaleCode>?) {
                    // A null body makes no presenter call.
                    t?.run {
                        // codes whose feature contains "-" are left out
                        presenter.injectExperSaleCode(filterNot { it.feature.contains("-") })
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }

            })
    }
}
