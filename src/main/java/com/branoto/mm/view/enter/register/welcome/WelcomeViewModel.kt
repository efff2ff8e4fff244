/*
 * Fetches the game list from RegisterService and forwards the result to the presenter. The request
 * runs asynchronously, and its subscription is tracked in the base view model's composite.
 */
package com.branoto.mm.view.enter.register.welcome

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.RegisterService
import com.branoto.mm.remote.api.response.register.WelcomeList
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class WelcomeViewModel(val presenter: WelcomePresenter) : BaseViewModel() {

    /**
     * The service is resolved lazily through Koin on first use, so a RegisterService binding must
     * exist before getWelGames is called.
     */
    private val service by inject<RegisterService>()

    /**
     * 获取游戏类表游戏列表
     */
    fun getWelGames() {
        // The network call runs on an IO thread, while the callbacks run on the Android main
        // thread, so the presenter can update views directly.
        service.getGameList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<WelcomeList>>() {
                override fun success(t: List<WelcomeList>?) {
                    // The list is passed through unchanged and may be null.
                    presenter.injectData(t)
                }

                override fun error(errorResponse: ErrorResponse) {

                }

                override fun onSubscribe(d: Disposable) {
                    // The subscription is added to the composite held by BaseViewModel rather than
                    // kept here.
                    compositeDisposable.add(d)
                }
            })
    }
}
