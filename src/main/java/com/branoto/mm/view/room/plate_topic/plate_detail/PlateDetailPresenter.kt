/*
 * Callbacks PlateDetailViewModel drives: the loaded Plate, the subscription value once a change
 * succeeds, and nav tag groups for tabs.
 */
package com.branoto.mm.view.room.plate_topic.plate_detail

import com.branoto.mm.remote.api.response.main.home.SecretsNavTagGroup
import com.branoto.mm.remote.api.response.room.plate.Plate
import com.branoto.mm.view.base.BaseAtyPresenter

interface PlateDetailPresenter : BaseAtyPresenter {
    fun injectPlateDetail(t: Plate)

    fun changeSubscribedSuccess(subscribed: Boolean)

    fun injectTab(t: List<SecretsNavTagGroup>)
}
