/*
 * Holds the profile response and the start response, each wrapped in BaseResponse, as one value.
 */
package com.branoto.mm.view.room.switch_

import com.branoto.mm.helper.network.BaseResponse
import com.branoto.mm.remote.api.response.user.Start
import com.branoto.mm.remote.api.response.user.UserProfile

data class RoomSwitchPrepareResponse(

    val userProfile: BaseResponse<UserProfile>,
    val start: BaseResponse<Start>

)
