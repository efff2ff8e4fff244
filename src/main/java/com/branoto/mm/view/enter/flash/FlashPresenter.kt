/*
 * Callbacks that FlashViewModel uses to pass the ad list and the emoji list to the splash screen,
 * to mark loading done and to ask it to move on.
 */
package com.branoto.mm.view.enter.flash

import com.branoto.mm.remote.api.response.comment.Jx3Emoji
import com.branoto.mm.remote.api.response.user.Ads
import com.branoto.mm.view.base.BaseAtyPresenter
import com.branoto.mm.view.base.presenter.BasePrepareInfoPresenter

interface FlashPresenter: BaseAtyPresenter, BasePrepareInfoPresenter {

    /// 请求广告
    fun requestAd(ads: List<Ads>)

    /// 保存表情到本地
    fun saveJx3Emoji(t: List<Jx3Emoji>)

    /// 跳转
    fun toNextAty()

    /// 完成加载
    fun loadCompleted()

}
