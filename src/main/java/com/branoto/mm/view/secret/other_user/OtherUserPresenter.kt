/*
 * Callbacks the other-user view model uses to deliver a loaded profile and the outcome of
 * following or unfollowing.
 */
package com.branoto.mm.view.secret.other_user

import com.branoto.mm.remote.api.response.user.OtherUser
import com.branoto.mm.view.base.BaseAtyPresenter

interface OtherUserPresenter: BaseAtyPresenter{

    fun injectOtherUser(otherUser: OtherUser)

    /**关注成功*/
    fun followSuccess()

    /**关注人数达到上限*/
    fun followHasMax()

    /**不关注了*/
    fun delFollowSuccess()

}
