/*
 * Room status change that carries only the accepted flag, false by default.
 */
package com.branoto.mm.remote.api.request.room

data class AcceptedStatusRoom(val accepted: Boolean = false) : ChangeStatusRoom()
