/*
 * Fetches server user records for a list of open IM ids and delivers the resulting map to the
 * presenter on the main thread. Failures go to presenter.toastError with a fallback message.
 */
package com.branoto.mm.view.main.message.chat_session_list

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.user.ImUserResponse
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class ChatSessionListViewModel(private val presenter: ChatSessionListPresenter) : BaseViewModel() {

    /**
     * Resolved lazily through Koin on first use.
     */
    private val mainService by inject<MainService>()

    /*** openImId*/
    fun getImUserInfo(request: List<String>) {
        // The request runs on the IO scheduler and results are observed on the main thread, so
        // injectUsers can update the adapter directly.
        mainService.getUserImInfo(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<HashMap<String, ImUserResponse>>() {
                    override fun success(t: HashMap<String, ImUserResponse>?) {
                        // A null body is dropped without any callback, so the list stays
                        // unchanged.
                        t?.apply {
                            presenter.injectUsers(t)
                        }
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Adding the subscription to the base view model's compositeDisposable
                        // lets that container dispose of the request.
                        compositeDisposable.add(d)
                    }
                })
    }

}
