/*
 * Screen-side callbacks; PlateViewModel calls injectSubscribedPlates with built sections and
 * refreshWithEdit after a subscription change succeeds.
 */
package com.branoto.mm.view.room.plate_topic.plate

import com.branoto.mm.view.base.BaseFragPresenter

interface PlatePresenter : BaseFragPresenter {
    fun injectSubscribedPlates(plates: ArrayList<PlateGroupSection>, isEdit: Boolean)

    fun refreshWithEdit()

    fun deleteFromAdapter(id: String, position: Int)
}
