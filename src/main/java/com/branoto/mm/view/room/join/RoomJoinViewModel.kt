/*
 * Loads a room's game options and sends room operations through RoomService, running each request
 * on the IO scheduler and handling results on the Android main thread. Results go back to
 * RoomJoinPresenter: loaded options through injectRoomOptions, and operation outcomes through
 * presenter calls chosen by the request's op value. Both methods add their subscription's
 * Disposable to compositeDisposable from BaseViewModel.
 */
package com.branoto.mm.view.room.join

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.RoomService
import com.branoto.mm.remote.api.request.user.OperateRoomRequest
import com.branoto.mm.remote.api.response.register.GameOptions
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class RoomJoinViewModel(private val presenter: RoomJoinPresenter) : BaseViewModel() {
    private val roomService by inject<RoomService>()
    fun getRoomOptions(roomId: String) {
        roomService.getRoomOptions(roomId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<GameOptions>() {
                override fun success(t: GameOptions?) {
                    // A null body reaches success without updating the presenter, so the screen
                    // keeps whatever options it already had.
                    if (t != null) {
                        presenter.injectRoomOptions(t)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
                override fun error(errorResponse: ErrorResponse) {

                }
            })
    }

    fun putOperateRoomRequest(roomId: String, operateRoomRequest: OperateRoomRequest) {
        roomService.putRoomOperate(roomId, operateRoomRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>() {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun success(t: Any?) {
                    // The op string alone picks the follow-up: "join" shows a success toast and
                    // then opens the main screen for roomId, "update" calls updateComplete and
                    // then finishThis, and any other op value makes no presenter call.
                    if (operateRoomRequest.op == "join") {
                        presenter.toastSuccess("入圈成功")
                        presenter.toMainAty(roomId)
                    }

                    if (operateRoomRequest.op == "update") {
                        presenter.updateComplete()
                        presenter.finishThis()
                    }
                }

                override fun error(errorResponse: ErrorResponse) {

                }
            })
    }
}
