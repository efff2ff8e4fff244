/*
 * Fetches ranking data through the injected FindService and passes the results to the presenter.
 * getRankingList loads a ranking's info, and getRankItems loads the entries for one type. Both run
 * the request on the io scheduler and deliver the result on the main thread. Both also add their
 * subscription to compositeDisposable.
 */
package com.branoto.mm.view.find.ranking.detail

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.FindService
import com.branoto.mm.remote.api.response.find.ranking.RankingListData
import com.branoto.mm.remote.api.response.find.ranking.TopsItem
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class RankingDetailViewModel(private val presenter: RankingDetailPresenter) : BaseViewModel() {

    private val findService: FindService by inject()

    fun getRankingList(type: String) {
        findService.getRankingList(type).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<RankingListData>() {
                // A null body is dropped, so the presenter only receives actual ranking info.
                override fun success(t: RankingListData?) {
                    t?.let {
                        presenter.injectRankingTypeInfo(t)
                    }
                }

                override fun error(errorResponse: ErrorResponse) {
                    // Falls back to a fixed message when the server sends no errmsg.
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    fun getRankItems(type: String) {
        findService.getRankingItem(type).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<TopsItem>>() {
                // A null list is ignored, but an empty list still reaches the presenter and
                // replaces the adapter's data with nothing.
                override fun success(t: List<TopsItem>?) {
                    t?.let {
                        presenter.injectRankingListItem(it)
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
