/*
 * Holds the prepare step's three results, the user profile, user options and input tip, each
 * wrapped in BaseResponse and handed to FlashViewModel.prepareSuccess.
 */
package com.branoto.mm.view.enter.flash

import com.branoto.mm.helper.network.BaseResponse
import com.branoto.mm.remote.api.response.InputTip
import com.branoto.mm.remote.api.response.register.UserOptions
import com.branoto.mm.remote.api.response.user.UserProfile

data class PrepareResponse(
    /// 用户信息
    val userProfile: BaseResponse<UserProfile>,
    val userOptions: BaseResponse<UserOptions>,
    val inputTip: BaseResponse<InputTip>,
)
