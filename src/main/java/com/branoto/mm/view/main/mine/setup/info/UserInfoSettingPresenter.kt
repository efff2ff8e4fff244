/*
 * Contract through which user-info setting logic drives its screen: it pushes loaded data such as
 * provinces and avatar names, and asks the screen to show point-related dialogs or move on to
 * exchanging sale codes.
 */
package com.branoto.mm.view.main.mine.setup.info

import com.branoto.mm.helper.local.json_entity.Province
import com.branoto.mm.remote.api.response.register.UpdateUserResponse
import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.view.base.BaseAtyPresenter

interface UserInfoSettingPresenter : BaseAtyPresenter {

    fun refreshUserProfile()

    /**
     * 保存头像
     */
    fun saveUpdate()

    fun injectProvinces(provinces: List<Province>)

    /**
     * 积分不足
     */
    fun integralNotEnough(dataBean: UpdateUserResponse)

    /**
     * 展示询问用户是否使用双倍积分的对话框
     */
    fun showDoubleDialog()

    fun injectAvatarUrl(name: String)

    fun toExchangeSaleCode(filterNot: List<SaleCode>)
}
