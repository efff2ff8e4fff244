/*
 * Backs the plate detail screen: fetches a plate by id, updates its subscribed or accepted flag
 * through the room update call, loads the nav tag groups for sticky tabs, and supplies the fixed
 * secret action options. Each request subscribes on the io scheduler, observes on the Android main
 * thread, and registers its disposable in compositeDisposable. Results reach PlateDetailPresenter
 * through callbacks; errors surface as toasts, and a failed accepted update also closes the
 * screen.
 */
package com.branoto.mm.view.room.plate_topic.plate_detail

import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.RoomService
import com.branoto.mm.remote.api.response.community.RoomDetailResponse
import com.branoto.mm.remote.api.response.main.home.SecretsNavTagGroup
import com.branoto.mm.remote.api.response.room.plate.Plate
import com.branoto.mm.view.main.home.OperateSecretsOption
import com.branoto.mm.view.parent.AboutSecret
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class PlateDetailViewModel(private val presenter: PlateDetailPresenter) : BaseViewModel(),
    AboutSecret {
    private val mainService: MainService by inject()
    private val roomService: RoomService by inject()

    private var homeDataNextIndex: Int = -1

    fun getPlateDetailById(plateId: String) {
        roomService.getPlateById(plateId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<Plate>() {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun success(t: Plate?) {
                    // The success body is asserted non-null with !! before it is passed on.
                    presenter.injectPlateDetail(t!!)
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg.toString())
                }

            })
    }

    // 改变subscribed的状态
    fun putSubscribedStatusToPlate(id: String, subscribe: Boolean) {
        mainService.putRoomById(id, hashMapOf("subscribed" to subscribe))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<RoomDetailResponse>() {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun success(t: RoomDetailResponse?) {
                    // Reports the value that was requested, not one read from the response, so the
                    // screen shows the new state only after the server accepts the change.
                    presenter.changeSubscribedSuccess(subscribe)
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg.toString())
                }

            })
    }


    // 改变accepted状态
    fun putIntoStatusToPlate(id: String) {
        // Unlike the subscription call, the accepted value goes into the map as the string "true",
        // not a Boolean.
        mainService.putRoomById(id, hashMapOf("accepted" to "true"))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<RoomDetailResponse>() {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun success(t: RoomDetailResponse?) {

                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError(errorResponse.errmsg.toString())
                    // A failed accept both shows the error and finishes the activity, so the
                    // detail screen is not left open after this step fails.
                    presenter.finishThis()
                }

            })
    }

    // 抽取tab用于粘性布局
    fun getStickNavs(roomId: String) {
        // The nav key is the room id prefixed with room_, e.g. roomId 42 requests room_42.
        mainService.getSecretNavs("room_$roomId")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<SecretsNavTagGroup>>() {
                override fun success(t: List<SecretsNavTagGroup>?) {
                    // A null list gives a plain toast instead of empty tabs.
                    if (t != null) {
                        presenter.injectTab(t)
                    } else {
                        presenter.toastNormal("未拉取到数据")
                    }
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastNormal("错误：" + errorResponse.errmsg)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })
    }

    // 秘密的操作选项
    fun getOperateSecretsOptions(): ArrayList<OperateSecretsOption> {
        // A new list is built on each call, in a fixed order: report, block, promote, cancel.
        return arrayListOf(
            OperateSecretsOption("举报"),
            OperateSecretsOption("拉黑"),
            OperateSecretsOption("推广"),
            OperateSecretsOption("取消")
        )
    }
}
