/*
 * BaseFragPresenter contract: takes nav tag groups and subscribed rooms, reacts after a popup
 * closes, and navigates by room id, to select, or by plate sub type.
 */
package com.branoto.mm.view.main.home

import com.branoto.mm.remote.api.response.main.home.SecretsNavTagGroup
import com.branoto.mm.remote.api.response.room.Room
import com.branoto.mm.view.base.BaseFragPresenter

interface SecretPresenter : BaseFragPresenter {
    // 填入SecretTab需要的数据
    fun injectTab(data: List<SecretsNavTagGroup>)

    fun injectSubscribedRooms(subcribed: List<Room>)

    fun afterPopupClosed()

    fun toMainAty(roomId: String)

    fun toSelectAty()

    fun toPlateById(subType: String)
}
