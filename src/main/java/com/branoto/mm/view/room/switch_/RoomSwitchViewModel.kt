/*
 * Fetches the subscribed rooms and the grouped unsubscribed rooms from RoomService and hands each
 * list to the presenter, and sends an "enter" operation for a room before asking the presenter to
 * show a toast and open the main screen with that room id. Every request runs on the io scheduler
 * and delivers its result on the Android main thread, so presenter calls happen on the UI thread.
 * The two list loads add their Disposable to the compositeDisposable inherited from BaseViewModel,
 * but the enter request does not. The error handlers are empty, so a failed call leaves the
 * presenter unchanged.
 */
package com.branoto.mm.view.room.switch_

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.RoomService
import com.branoto.mm.remote.api.request.user.OperateRoomRequest
import com.branoto.mm.remote.api.response.room.Room
import com.branoto.mm.remote.api.response.room.RoomGroup
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class RoomSwitchViewModel(private val presenter: RoomSwitchPresenter) : BaseViewModel() {

    /**
     * Resolved lazily through Koin on first access, so the first request triggers the lookup.
     */
    private val roomService: RoomService by inject()

    fun getSubscribedRooms() {
        roomService.getSubscribedRooms().observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<Room>>() {
                override fun success(t: List<Room>?) {
                    // A null body is dropped, but an empty list is still passed to the presenter.
                    t?.also { presenter.injectSubscribedRooms(t) }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }
            })
    }

    fun getUnSubscribeRooms() {
        roomService.getUnSubscribedRooms()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object :
                BaseObserver<List<RoomGroup>>() {
                override fun success(t: List<RoomGroup>?) {
                    // Flattens the groups into one list. For example, a group with 2 items plus
                    // the matching group with 3 items yields a list of 3. If no group matches, an
                    // empty list still reaches injectHotRooms.
                    t?.also {
                        val list = arrayListOf<Room>()
                        for (group in t) {
                            // Only a group whose label exactly equals this fixed literal
                            // contributes rooms.
                            if (group.group == "未加入的圈子") {
                                // A matching group with null items adds nothing.
                                group.items?.also {
                                    for (room in it) {
                                        list.add(room)
                                    }
                                }
                            }
                        }
                        presenter.injectHotRooms(list)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }
            })
    }

    fun putEnterRoom(roomName: String, roomId: String) {
        // The "enter" operation is sent with an empty parameter map.
        val map = HashMap<String, Any>()
        roomService.putRoomOperate(roomId, OperateRoomRequest("enter", map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Any>() {
                // The response body is ignored, so a null t still counts as success.
                override fun success(t: Any?) {
                    presenter.toastSuccess("切换到${roomName}圈")
                    presenter.toMainAty(roomId)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun error(errorResponse: ErrorResponse) {
                }
            })
    }
}
