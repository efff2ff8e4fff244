/*
 * Declares the callbacks OnlineUserViewModel uses to push users and refresh or load-more state to
 * the screen.
 */
package com.branoto.mm.view.find.online_user

import com.branoto.mm.remote.api.response.find.online.UserOnline
import com.branoto.mm.view.base.BaseAtyPresenter

interface OnlineUserPresenter: BaseAtyPresenter {
    fun injectOnlineUsers(t: List<UserOnline>)

    fun refreshCompleted()

    fun loadEnd()

    fun loadCompleted()

    fun closeLoadMore()

    fun openLoadMore()

    fun loadOnlineUser(t: List<UserOnline>)
}
