/*
 * Fetches room groups from RoomService, flattens them into one room list and hands it to the
 * presenter. The request runs on the io scheduler and delivers on the main thread, so the
 * presenter callback runs where views may be touched. Each subscription goes into the
 * compositeDisposable inherited from BaseViewModel.
 */
package com.branoto.mm.view.room.switch_.not_join

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.RoomService
import com.branoto.mm.remote.api.response.room.Room
import com.branoto.mm.remote.api.response.room.RoomGroup
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class RoomNotJoinedViewModel(
    private val presenter: RoomNotJoinedPresenter
) : BaseViewModel() {

    private val roomService by inject<RoomService>()

    fun getUnSubscribeRooms() {
        roomService.getUnSubscribedRooms().observeOn(AndroidSchedulers.mainThread()).subscribeOn(
            Schedulers.io()
        ).subscribe(object : BaseObserver<List<RoomGroup>>() {

            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun success(t: List<RoomGroup>?) {
                // A null response never reaches the presenter, so the adapter keeps its previous
                // data.
                t?.let { list ->
                    val rooms = ArrayList<Room>()
                    // Groups are concatenated in order, and a group with null items adds nothing.
                    // For example, two groups holding 2 and 3 rooms give 5 rooms. If every group
                    // is empty, an empty list is still delivered.
                    list.forEach { roomGroup ->
                        roomGroup.items?.forEach { room ->
                            rooms.add(room)
                        }
                    }
                    presenter.injectNotJoinedRooms(rooms)
                }
            }

            override fun error(errorResponse: ErrorResponse) {

            }
        })
    }

}
