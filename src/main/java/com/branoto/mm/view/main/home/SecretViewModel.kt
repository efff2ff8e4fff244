/*
 * Backs the secret home screen by loading navigation tab groups and subscribed rooms through the
 * injected services and handing the results to the presenter. Requests run on the io scheduler and
 * deliver on the Android main thread, and each subscription is added to compositeDisposable. The
 * presenter is the only way results or navigation reach the view; no loaded data is kept in this
 * class. It also builds the two popup adapters, routes navigation-tag taps by their type, maps tab
 * positions to preference keys and runs the paired 45-degree icon rotations.
 */
package com.branoto.mm.view.main.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import com.branoto.mm.R
import com.branoto.mm.helper.component.PopupConstraintLayout
import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.RoomService
import com.branoto.mm.remote.api.request.user.OperateRoomRequest
import com.branoto.mm.remote.api.response.main.home.SecretsNavTag
import com.branoto.mm.remote.api.response.main.home.SecretsNavTagGroup
import com.branoto.mm.remote.api.response.room.Room
import com.branoto.mm.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.inject

class SecretViewModel(val presenter: SecretPresenter) : BaseViewModel(){

    /**
     * Koin's inject() is lazy, so each service is resolved on first use rather than at
     * construction.
     */
    private val mainService: MainService by inject()
    private val roomService: RoomService by inject()
    /**
     * Compared with SecretsNavTag.type in filterNavBySubType by exact string equality, so a value
     * that differs in any way falls through to the no-action branch.
     */
    private val NAV_TYPE_CHANGE_TAB_TEXT = "posts"
    private val NAV_TYPE_TO_COMMONITY = "room"
    private val NAV_TYPE_TO_CHOOSE_CITY = "filters"

    /**
     * Returned by getSPKey, one key per tab position.
     */
    val KEY_DEFAULT_ALL = "home_nav_default_all"
    val KEY_DEFAULT_FOLLOW = "home_nav_default_follow"
    val KEY_DEFAULT_CITY = "home_nav_default_city"


    /**
     * Adapter for the tab popup: 217dp converted to pixels as its max height, 50 as minimum alpha
     * and 300 ms duration.
     */
    fun getPopupAdapter(context : Context) : PopupConstraintLayout.PopupConstraintLayoutAdapter{
        return object :PopupConstraintLayout.PopupConstraintLayoutAdapter{
            override fun getMaxHeight(): Int {
                return DensityUtil.dp2pxInt(context,217f)
            }

            /**
             * presenter.afterPopupClosed runs each time the popup calls this getter, not inside
             * the returned callback, so when it fires depends on when PopupConstraintLayout asks
             * for it.
             */
            override fun getHideCompleted(): (() -> Unit)? {
                presenter.afterPopupClosed()
                return super.getHideCompleted()
            }

            override fun getShadowLayoutParams(): ConstraintLayout.LayoutParams {
                // A height of 0 is MATCH_CONSTRAINT, so the shadow stretches from the top of
                // m_TabsLayout down to the bottom of secretLayout.
                return ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 0)
                    .apply {
                        topToTop = R.id.m_TabsLayout
                        bottomToBottom  = R.id.secretLayout
                    }
            }

            override fun getAlphaMin(): Int {
                return 50
            }

            override fun getDuration(): Long {
                return 300
            }
        }
    }

    /**
     * Same as getPopupAdapter except for a 281dp max height and a shadow that starts at
     * secretOptionLayout instead of the tabs.
     */
    fun getPopupRoomAdapter(context : Context) : PopupConstraintLayout.PopupConstraintLayoutAdapter{
        return object :PopupConstraintLayout.PopupConstraintLayoutAdapter{
            override fun getMaxHeight(): Int {
                return DensityUtil.dp2pxInt(context,281f)
            }

            override fun getHideCompleted(): (() -> Unit)? {
                presenter.afterPopupClosed()
                return super.getHideCompleted()
            }

            override fun getShadowLayoutParams(): ConstraintLayout.LayoutParams {
                return ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 0)
                    .apply {
                        topToTop = R.id.secretOptionLayout
                        bottomToBottom  = R.id.secretLayout
                    }
            }

            override fun getAlphaMin(): Int {
                return 50
            }

            override fun getDuration(): Long {
                return 300
            }
        }
    }

    /**
     * 访问网络，拉取Tab栏
     */
    fun getSecretNavs(){
       // Always requests the "all" group set; the main-thread observeOn lets the callbacks touch
       // the presenter.
       mainService.getSecretNavs("all")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<SecretsNavTagGroup>>(){
                override fun success(t: List<SecretsNavTagGroup>?) {
                    // A null body shows an error toast, while an empty list is still passed to
                    // injectTab.
                    if (t != null) {
                        presenter.injectTab(t)
                    }else{
                        presenter.toastError("未拉取到数据")
                    }

                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError("错误：${errorResponse.errmsg}")
                }

                override fun onSubscribe(d: Disposable) {
                    // Keeping the Disposable in compositeDisposable lets the request be disposed
                    // together with this view model's other subscriptions.
                    compositeDisposable.add(d)
                }

            })
    }

    /**
     * 处理导航项点击，类型为 posts 时返回 false，其余返回 true
     */
    fun filterNavBySubType(navTag: SecretsNavTag):Boolean{
        // For example, "posts" returns false without calling the presenter, "filters" opens
        // selection, "room" opens the plate for subType, and any other type, null included,
        // returns true with no action.
        val type = navTag.type
        if(type == NAV_TYPE_CHANGE_TAB_TEXT){
            return false
        }else if(type == NAV_TYPE_TO_CHOOSE_CITY){
            presenter.toSelectAty()
        }else if(type == NAV_TYPE_TO_COMMONITY){
            log("navTag=${navTag.subType}   ${navTag.type}  ${navTag.text}")
            presenter.toPlateById(navTag.subType)
        }
        return true
    }

    fun getSPKey(position: Int): String {
        // Position 0 gives the all key and 1 the follow key; every other value, such as 2 or -1,
        // gives the city key.
        return when (position) {
            0 -> KEY_DEFAULT_ALL
            1 -> KEY_DEFAULT_FOLLOW
            else -> KEY_DEFAULT_CITY
        }
    }

    fun getPopupWindowData(): MutableList<PopupWindowOption> {
        // A new mutable list is built on every call, so callers can change it without affecting
        // later calls.
        return  mutableListOf<PopupWindowOption>(
            PopupWindowOption(R.mipmap.post, "发帖"),
            PopupWindowOption(R.mipmap.new_friend, "扩列")
        )
    }

    fun rotateView45(targetView: View) {
        // Pivots at the view's own centre; fillAfter keeps it at 45 degrees after the 250 ms
        // animation ends.
        val animation = RotateAnimation(0f, 45f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        animation.fillAfter = true
        animation.duration = 250
        animation.interpolator = AccelerateInterpolator()
        targetView.startAnimation(animation)
    }

    fun rotateView45Reverse(targetView: View) {
        // Mirror of rotateView45, turning from 45 back to 0 so the two calls toggle the icon.
        val animation = RotateAnimation(45f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        animation.fillAfter = true
        animation.duration = 250
        animation.interpolator = AccelerateInterpolator()
        targetView.startAnimation(animation)
    }

    fun getSubscribedRooms() {
        roomService.getSubscribedRooms()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object :BaseObserver<List<Room>>(){
                override fun success(t: List<Room>?) {
                    if(t != null){
                        // 最多显示 6 个已订阅的圈子
                        val list = if(t.size > 6){
                                // For example, 9 rooms give the first 6; subList returns a view
                                // backed by t, not a copy.
                                t.subList(0,6)
                            }else t
                        presenter.injectSubscribedRooms(list)
                    }
                }

                // Failures are ignored: the presenter is not called, so whatever rooms it already
                // shows stay as they are.
                override fun error(errorResponse: ErrorResponse) {

                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    /**
     * 点击圈子入口
     */
    fun putEnterRoom(label:String, id:String) {
        // The enter operation is sent with an empty parameter map.
        val map:HashMap<String,Any> = HashMap()
        roomService.putRoomOperate(id,OperateRoomRequest("enter",map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object :BaseObserver<Any>(){
                override fun success(t: Any?) {
                    // The response body is ignored; success toasts the label and then opens the
                    // main screen for the same id, while an error only toasts and does not
                    // navigate.
                    presenter.toastSuccess("切换到${label}圈")
                    presenter.toMainAty(id)
                }

                override fun error(errorResponse: ErrorResponse) {
                    presenter.toastError("错误：${errorResponse.errmsg}")
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })
    }
}
