/*
 * Fetches a room's online users from MainService in pages and reports them through
 * OnlineUserPresenter. getUserOnline must run first, because it stores the room id and cursor that
 * loadUserOnline reads. getUserOnline replaces the list, and loadUserOnline appends to it. Results
 * arrive on the main thread.
 */
package com.branoto.mm.view.find.online_user

import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.network.ExtraBaseObserver
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.find.online.PointExtra
import com.branoto.mm.remote.api.response.find.online.UserOnline
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class OnlineUserViewModel(private val presenter: OnlineUserPresenter): BaseViewModel() {
    private val mainService: MainService by inject<MainService>()

    /**
     * Set by getUserOnline and reused by loadUserOnline, so load-more asks for the room last
     * refreshed.
     */
    var mRoomId: String = ""

    // -1 means there is no further page to load
    var mNextIndex = -1

    /**
     * Holds the latest load-more subscription, so a refresh can cancel a page still in flight
     * before it lands in the new list.
     */
    private var loadDisposable: Disposable? = null
    fun getUserOnline(roomId: String){
        // Load-more is off until the response arrives, so no page is requested from an outdated
        // cursor meanwhile.
        presenter.closeLoadMore()
        loadDisposable?.dispose()
        mRoomId = roomId
        mainService.getUserOnLines(roomId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : ExtraBaseObserver<List<UserOnline>, PointExtra>(){
                    override fun success(t: List<UserOnline>?, extra: PointExtra?) {
                        if (t == null)return
                        // a missing or zero next point marks the last page
                        mNextIndex = if (extra?.nextPoint == null || extra.nextPoint == 0){
                            presenter.closeLoadMore()
                            -1
                        } else extra.nextPoint!!
                        presenter.refreshCompleted()
                        presenter.injectOnlineUsers(t)
                        presenter.openLoadMore()
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        // Refresh and load-more are restored on failure too, so the user can
                        // retry.
                        presenter.toastError(errorResponse.errmsg?:"未知的错误")
                        presenter.refreshCompleted()
                        presenter.openLoadMore()
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }
                })
    }

    fun loadUserOnline(){
        if (mNextIndex == -1){
            presenter.loadEnd()
            return
        }
        // Passes 10 and the stored cursor as the extra arguments of the paged request.
        mainService.getUserOnLines(mRoomId, 10, mNextIndex)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : ExtraBaseObserver<List<UserOnline>, PointExtra>(){
                    override fun success(t: List<UserOnline>?, extra: PointExtra?) {
                        if (t == null)return
                        // Rows are appended before the cursor moves, and loadCompleted then lets
                        // the adapter ask again at the end.
                        presenter.loadOnlineUser(t)
                        mNextIndex = if (extra?.nextPoint == null || extra.nextPoint == 0){
                            -1
                        } else extra.nextPoint!!
                        presenter.loadCompleted()
                    }

                    override fun error(errorResponse: ErrorResponse) {
                        presenter.toastError(errorResponse.errmsg?:"加载失败，请重试")
                        presenter.loadEnd()
                    }

                    override fun onSubscribe(d: Disposable) {
                        loadDisposable = d
                        compositeDisposable.add(d)
                    }
                })
    }
}
