/*
 * Declares the calls MainViewModel makes back into its screen: storing IM credentials, going to
 * login, refreshing the home and Mine views, applying tab badges and supplying the package name.
 * MainActivity implements it and passes itself to MainViewModel.
 */
package com.branoto.mm.view.main

import com.branoto.mm.remote.api.response.message.MessageBadge
import com.branoto.mm.view.base.BaseAtyPresenter
import com.branoto.mm.view.base.presenter.BasePrepareInfoPresenter

interface MainPresenter: BaseAtyPresenter, BasePrepareInfoPresenter {

    /**
     * 返回当前应用的packageName
     * */
    fun minePackageName(): String

    /**
     * 回到登录界面
     * */
    fun toLoginAty()

    /**
     * 若是新首页，则刷新全部view
     * */
    fun newHomePage()

    /**
     * 刷新Mine的界面
     * */
    fun mineRefreshLocalData()

    /**
     * 保存用来登录IM的Sig
     * */
    fun saveSigForIm(sig: String)

    /**
     * 保存用来登录IM的Uid
     * */
    fun saveUidForIm(uid: String)

    /**
     * 根据网络消息注入底部导航的红点
     * */
    fun injectTabBadge(t: MessageBadge)

}
