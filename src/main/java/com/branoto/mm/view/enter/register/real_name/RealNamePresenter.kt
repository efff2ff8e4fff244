/*
 * Declares the callbacks a screen supplies to RealNameViewModel: the first chosen game and the
 * room request sent after the profile is saved, a receiver for fetched game options, and the
 * completion view.
 */
package com.branoto.mm.view.enter.register.real_name

import com.branoto.mm.remote.api.request.user.OperateRoomRequest
import com.branoto.mm.remote.api.response.register.GameOptions
import com.branoto.mm.view.base.BaseFragPresenter

interface RealNamePresenter : BaseFragPresenter {

    //第一个选择的游戏
    fun getFirstGame(): String
    fun getOperateRoomRequest(): OperateRoomRequest

    //注入每个游戏的费用
    fun injectGameOption(gameOptions: GameOptions)

    //完善资料完成，显示提交后的view
    fun showCompleteInfo()

}
