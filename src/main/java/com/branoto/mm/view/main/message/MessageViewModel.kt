/*
 * Fetches the badge count of each message-tab entry and passes the result to the presenter, where
 * MessageFragment updates its badges. The request runs on the io scheduler and its result comes
 * back on the main thread. The subscription joins the base model's compositeDisposable.
 */
package com.branoto.mm.view.main.message

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.message.MessageBadge
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class MessageViewModel(private val presenter: MessagePresenter) : BaseViewModel() {

    /**
     * Koin resolves this lazily, the first time getMessageBadges uses it.
     */
    private val mainService by inject<MainService>()

    /**
     * 获取消息页各入口的红点数
     */
    fun getMessageBadges() {
        // The "message" type picks the counts for this tab's entries.
        mainService.getBadgesByType("message")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<MessageBadge>() {
                    override fun success(t: MessageBadge?) {
                        // A null body leaves the badges as they are.
                        if (t != null) {
                            presenter.injectBadge(t)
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
