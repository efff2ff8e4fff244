/*
 * The callback through which the view model hands the flattened list of not-joined rooms to its
 * view.
 */
package com.branoto.mm.view.room.switch_.not_join

import com.branoto.mm.remote.api.response.room.Room
import com.branoto.mm.view.base.BaseFragPresenter

interface RoomNotJoinedPresenter : BaseFragPresenter {
    /**
     * 绑定 未 订阅的房间
     */
    fun injectNotJoinedRooms(of: List<Room>)
}
