/*
 * Presenter contract for the room choose screen, adding nothing beyond BaseAtyPresenter.
 */
package com.branoto.mm.view.room.choose

import com.branoto.mm.view.base.BaseAtyPresenter

interface RoomChoosePresenter : BaseAtyPresenter {
}
