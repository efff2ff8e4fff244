/*
 * Requests topics for a room id from the Koin-injected MainService and passes the result to the
 * presenter's injectTopicData. The request runs on the io scheduler and the result arrives on the
 * main thread, so the presenter can update views directly. Each subscription's Disposable goes
 * into BaseViewModel's compositeDisposable.
 */
package com.branoto.mm.view.secret.post_secret.topic

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.main.community.Topic
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class TopicListViewModel(val presenter: TopicListPresenter) : BaseViewModel() {

    private val mainService: MainService by inject()

    fun getTopics(room: String) {
        // subscribeOn moves the request onto io whatever its position in the chain, and observeOn
        // moves delivery to the main thread.
        mainService.getTopics(room, 50)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<List<Topic>>(){
                    override fun success(t: List<Topic>?) {
                        presenter.injectTopicData(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Kept in compositeDisposable so this request can be disposed together
                        // with the view model's other subscriptions.
                        compositeDisposable.add(d)
                    }

                    override fun error(errorResponse: ErrorResponse) {

                    }
                })
    }
}
