package com.branoto.mm.remote.api.request.room

/**
 * Room status change that carries only the subscribed flag, false by default.
 */
data class SubscribedStatusRoom(val subscribed: Boolean = false) : ChangeStatusRoom()
