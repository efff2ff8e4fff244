/*
 * Builds the fixed tab and option lists for a profile screen and fetches the user profile and
 * message badges, passing the results to the presenter. Both requests run on RxJava io threads and
 * deliver on the Android main thread. Each subscription is added to compositeDisposable so it is
 * disposed with the view model. Failures are dropped without notifying the presenter.
 */
package com.branoto.mm.view.main.mine

import com.branoto.mm.R
import com.branoto.mm.helper.network.BaseObserver
import com.branoto.mm.helper.network.BaseResponse
import com.branoto.mm.helper.network.ErrorResponse
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.LoginService
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.response.message.MessageBadge
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.core.inject

class MineViewModel(private val presenter: MinePresenter): BaseViewModel() {
    /**
     * Both services are resolved lazily from Koin on first use, so Koin must be started before
     * either fetch runs.
     */
    private val loginService: LoginService by inject()
    private val mainService: MainService by inject()
    /**
     * Returns eight tabs in a fixed order; only the second, sixth and eighth carry a count, taken
     * from point, games and setting, which stay null when omitted.
     */
    fun getTabData(point: Int? = null, games: Int? = null, setting: Int? = null): List<MineTabBean>{
        val list = ArrayList<MineTabBean>()
        list.add(MineTabBean(R.mipmap.attention, "关注"))
        list.add(MineTabBean(R.mipmap.shopping, "积分", point))
        list.add(MineTabBean(R.mipmap.binding, "绑定"))
        list.add(MineTabBean(R.mipmap.vip, "会员"))
        list.add(MineTabBean(R.mipmap.achieve_tab, "我的成就"))
        list.add(MineTabBean(R.mipmap.sign_in, "每日签到", games))
        list.add(MineTabBean(R.mipmap.icon_room, "圈子"))
        list.add(MineTabBean(R.mipmap.setup_blue, "设置", setting))
        return list
    }

    /**
     * Each count becomes a subtitle with a suffix appended, so secretNum 3 gives "3个"; the other
     * five entries are fixed.
     */
    fun getOptionData(secretNum: Int, commentNum: Int, medalCount: Int): List<MineOptionBean>{
        val list = ArrayList<MineOptionBean>()
        list.add(MineOptionBean(R.mipmap.my_icon_secret, "我的秘密", "${secretNum}个"))
        list.add(MineOptionBean(R.mipmap.my_icon_comment, "我的评论", "${commentNum}个"))
        list.add(MineOptionBean(R.mipmap.share, "分享有礼", "邀请好友得积分"))
        list.add(MineOptionBean(R.mipmap.wechat_icon, "海鳗微信版", ""))
        list.add(MineOptionBean(R.mipmap.normal_question, "常见问题解答", "功能帮助"))
        list.add(MineOptionBean(R.mipmap.user_treal, "用户协议", ""))
        list.add(MineOptionBean(R.mipmap.privacy_policy, "隐私政策", ""))
        return list
    }

    fun getUserProfile(){
        prepareUserProfile().subscribe(object : BaseObserver<UserProfile>(){
            override fun success(t: UserProfile?) {
                // A null body is skipped; otherwise the profile is given to the presenter and its
                // JSON form is stored.
                t?.let {
                    val s = GsonUtil.toJson(t)
                    presenter.injectUserProfile(t)
                    presenter.saveUserProfileToSP(s)
                }
            }

            // Failures are ignored, so the screen keeps whatever profile it already shows.
            override fun error(errorResponse: ErrorResponse) {
            }

            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

        })
    }

    private fun prepareUserProfile(): Observable<BaseResponse<UserProfile>>{
        // subscribeOn moves the request onto io threads whatever its position in the chain, while
        // observeOn sends results to the main thread, where presenter calls run.
        return loginService.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    fun getMessageBadges(){
        // Requests badges for the fixed type "stuff"; a null badge is skipped and errors are
        // ignored.
        mainService.getBadgesByType("stuff")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object  : BaseObserver<MessageBadge>(){
                override fun success(t: MessageBadge?) {
                    t?.let {
                        presenter.injectBadge(t)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun error(errorResponse: ErrorResponse) {
                }

            })
    }
}
