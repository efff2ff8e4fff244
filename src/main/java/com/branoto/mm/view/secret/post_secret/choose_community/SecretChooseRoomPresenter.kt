/*
 * Callback contract through which the fetched room list reaches the choose-room screen.
 */
package com.branoto.mm.view.secret.post_secret.choose_community

import com.branoto.mm.remote.api.response.room.choose.ChooseRoom
import com.branoto.mm.view.base.BaseAtyPresenter

interface SecretChooseRoomPresenter: BaseAtyPresenter {
    fun injectRooms( data: List<ChooseRoom>)
}
