/*
 * Callbacks the room-switch screen implements to receive the room lists and to open a room.
 */
package com.branoto.mm.view.room.switch_

import com.branoto.mm.remote.api.response.room.Room
import com.branoto.mm.view.base.BaseAtyPresenter

interface RoomSwitchPresenter : BaseAtyPresenter {

    fun injectSubscribedRooms(of: List<Room>)
    fun injectHotRooms(of: List<Room>)

    fun toMainAty(roomId: String)
}
