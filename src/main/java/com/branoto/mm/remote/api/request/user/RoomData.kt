/*
 * All four properties are var with defaults, so they can change after construction; roleProf and
 * roleType use snake_case JSON keys.
 */
package com.branoto.mm.remote.api.request.user

import com.google.gson.annotations.SerializedName

data class RoomData(
    var server: Int = 0,
    @SerializedName("role_prof")
    var roleProf: Int = 0,
    @SerializedName("role_type")
    var roleType: Int = 0,
    var habit: String = "",
)
