/*
 * Fetches up to 50 topics for an id and passes them to the presenter. The RoomService is resolved
 * from Koin's root scope the first time it is used. The request runs on an IO thread and results
 * arrive on the main thread, so the presenter can update views directly. Each subscription goes
 * into compositeDisposable from the base class.
 */
package com.branoto.mm.view.room.plate_topic.topic

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.RoomService
import com.branoto.mm.remote.api.response.main.community.Topic
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TopicViewModel(val presenter: TopicPresenter) : BaseViewModel() {
    /**
     * Only the Koin scope is looked up here; the service itself is fetched lazily on first access.
     */
    private val roomService: RoomService by run {
        val koin = getKoin()
        val scope = koin.rootScope
        lazy { scope.get<RoomService>() }
    }

    fun getTopics(roomName: String) {
        roomService.getTopics(roomName, 50).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<Topic>>() {
                // Failures never reach the presenter, so the list keeps whatever it last showed.
                override fun error(errorResponse: ErrorResponse) {
                }

                override fun success(t: List<Topic>?) {
                    presenter.injectTopicData(t)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }
}
