/*
 * Callbacks that RoomJoinActivity implements: take the room's options, open the main screen for a
 * room, and react to a completed update.
 */
package com.branoto.mm.view.room.join

import com.branoto.mm.remote.api.response.register.GameOptions
import com.branoto.mm.view.base.BaseAtyPresenter

interface RoomJoinPresenter : BaseAtyPresenter {
    fun injectRoomOptions(t: GameOptions)

    fun toMainAty(roomId: String)

    fun updateComplete()
}
