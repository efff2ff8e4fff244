/*
 * Pairs an op string, empty by default, with a required HashMap of arbitrary field values.
 */
package com.branoto.mm.remote.api.request.user

import java.util.HashMap

data class OperateRoomRequest(
    val op: String = "",
    val fields: HashMap<String, Any>,
)
