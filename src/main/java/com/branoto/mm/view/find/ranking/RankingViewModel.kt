/*
 * Fetches ranking tabs and ranking lists from FindService and delivers the results through the
 * RankingPresenter it was built with. Each request runs on the IO scheduler, and its callbacks run
 * on the Android main thread. Each subscription's Disposable is added to compositeDisposable from
 * BaseViewModel. A null success payload is dropped without calling the presenter.
 */
package com.branoto.mm.view.find.ranking

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.FindService
import com.branoto.mm.remote.api.response.find.ranking.RankingListData
import com.branoto.mm.remote.api.response.find.ranking.RankingTab
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class RankingViewModel(private val presenter: RankingPresenter) : BaseViewModel() {

    /**
     * Resolved lazily from Koin on first use, so the service is looked up only when the first
     * request is made.
     */
    private val findService by inject<FindService>()

    fun getRankingTabs(type: String) {
        findService.getRankingTabs(type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<RankingTab>>() {
                override fun success(t: List<RankingTab>?) {
                    t?.let { presenter.injectRankingTabs(it) }
                }

                override fun error(errorResponse: ErrorResponse) {

                }

                override fun onSubscribe(d: Disposable) {
                    // Keeping the Disposable lets disposing the composite cancel a request that is
                    // still in flight.
                    compositeDisposable.add(d)
                }
            })
    }

    fun getRankingList(type: String) {
        findService.getRankingList(type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<RankingListData>() {
                override fun success(t: RankingListData?) {
                    t?.let { presenter.injectRankingList(it) }
                }

                override fun error(errorResponse: ErrorResponse) {
                    // The server's errmsg is shown when present. Otherwise a fixed fallback
                    // message is shown.
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }
}
