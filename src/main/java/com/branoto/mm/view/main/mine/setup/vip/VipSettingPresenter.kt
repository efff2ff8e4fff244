/*
 * Callback contract that lets VipSettingViewModel hand a code-445 reply back to its screen.
 */
package com.branoto.mm.view.main.mine.setup.vip

import com.branoto.mm.remote.api.response.register.UpdateUserResponse
import com.branoto.mm.view.base.BaseAtyPresenter

/**
 * VIP设置界面表现层接口
 */
interface VipSettingPresenter : BaseAtyPresenter {

    fun integralNotEnough(dataBean: UpdateUserResponse)
}
