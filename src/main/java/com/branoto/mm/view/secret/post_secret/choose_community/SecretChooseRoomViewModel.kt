/*
 * Loads the rooms a secret can be moved into and moves a secret to a chosen plate, handing each
 * result to the presenter. Both requests subscribe on the IO scheduler and deliver on the Android
 * main thread. Each subscription is added to the inherited compositeDisposable so it can be
 * disposed along with the view model. On success, rooms go to the presenter or the screen is
 * finished; on error, the presenter shows a toast.
 */
package com.branoto.mm.view.secret.post_secret.choose_community

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.OperateSecretService
import com.branoto.mm.remote.api.request.secret.MoveSecretRequest
import com.branoto.mm.remote.api.response.room.choose.ChooseRoom
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class SecretChooseRoomViewModel(val presenter: SecretChooseRoomPresenter) :
    BaseViewModel() {
    /**
     * Both services are resolved lazily from Koin on first access, so they must be registered
     * before either request runs.
     */
    val mainService by inject<MainService>()
    val operateSecretService by inject<OperateSecretService>()

    fun getRooms() {
        mainService.getRooms().observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<ChooseRoom>?>() {
                override fun success(t: List<ChooseRoom>?) {
                    // A null body is dropped, so injectRooms only ever receives a non-null list.
                    t?.let { presenter.injectRooms(it) }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                    // When the server sends no errmsg, this fixed fallback text is shown instead.
                    presenter.toastError(errorResponse.errmsg ?: "移动失败")
                }
            })

    }

    fun putMoveSecret(id: String, plateId: Int) {
        // id is passed on its own, while plateId goes into the request body.
        operateSecretService.putMoveSecret(id, MoveSecretRequest(plateId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                object : BaseObserver<Any>() {
                    override fun success(t: Any?) {
                        // The response body is ignored; any successful reply closes the screen.
                        presenter.finishThis()
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        presenter.toastError(errorResponse.errmsg ?: "移动失败")
                    }
                })

    }

}
