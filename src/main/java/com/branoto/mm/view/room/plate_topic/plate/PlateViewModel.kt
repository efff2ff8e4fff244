/*
 * Loads a room's subscribed plates and flattens them into header and item sections for the list,
 * and changes a plate's subscription. Both requests run on the io scheduler and deliver results on
 * the Android main thread, and their disposables go into compositeDisposable from BaseViewModel.
 * Results are pushed to PlatePresenter rather than returned, and a successful subscription change
 * calls refreshWithEdit on the presenter.
 */
package com.branoto.mm.view.room.plate_topic.plate

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.RoomService
import com.branoto.mm.remote.api.response.community.RoomDetailResponse
import com.branoto.mm.remote.api.response.room.plate.Plate
import com.branoto.mm.remote.api.response.room.plate.PlateGroup
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class PlateViewModel(val presenter: PlatePresenter) : BaseViewModel() {
    private val roomService: RoomService by inject()
    private val mainService: MainService by inject()


    //获取已订阅的板块
    fun getPlates(roomName: String, isEdit: Boolean = false) {
        roomService.getPlatesByRoom(roomName)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<PlateGroup>>() {
                override fun success(t: List<PlateGroup>?) {
                    val list = ArrayList<PlateGroupSection>()
                    // A null response leaves the list empty, and the presenter is still called
                    // with that empty list.
                    t?.let {
                        // Each group becomes one header entry followed by its plates in order,
                        // e.g. group A with 2 plates and group B with 0 give [header A, A1, A2,
                        // header B].
                        it.forEach { group ->
                            list.add(
                                PlateGroupSection(
                                    true,
                                    group.group,
                                    group.editable
                                )
                            )
                            group.items.forEach { plate ->
                                list.add(
                                    PlateGroupSection(
                                        plate,
                                        group.group
                                    )
                                )
                            }
                        }
                    }

                    // isEdit is passed through unchanged, and the default false applies when
                    // callers omit it.
                    presenter.injectSubscribedPlates(list, isEdit)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {

                }

            })
    }

    // 修改板块的订阅状态，成功后刷新列表
    fun putSubscribedStatusToPlate(id: String, position: Int, subscribe: Boolean) {
        mainService.putRoomById(id, hashMapOf("subscribed" to subscribe))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<RoomDetailResponse>() {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun success(t: RoomDetailResponse?) {
                    presenter.refreshWithEdit()
                }

                override fun error(errorResponse: ErrorResponse) {
                    // Falls back to a fixed message when errmsg is null.
                    presenter.toastError(errorResponse.errmsg ?: "未知的错误")
                }

            })
    }
}
