/*
 * Callbacks that OperateStatusFragment implements to receive praise, favorite, point and reward
 * results, errors and payer refreshes.
 */
package com.branoto.mm.view.secret.secretdetail.operate

import com.branoto.mm.view.base.BaseFragPresenter

interface OperateStatusPresenter: BaseFragPresenter {
    fun hasPraised(num:Int)
    fun hasFavorited()
    fun hasPointed(point:Int)
    fun cancelPraise(num:Int)
    fun cancelFavorite()
    fun promptCannotOperate(errmsg:String?)
    fun hasRewarded(reward: Int)
    fun refreshPayedUser()
}
