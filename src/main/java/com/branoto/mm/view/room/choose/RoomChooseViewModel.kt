/*
 * View model for the room choose screen; it holds its presenter and has no logic of its own.
 */
package com.branoto.mm.view.room.choose

import com.branoto.mm.viewmodel.BaseViewModel

class RoomChooseViewModel(private val presenter: RoomChoosePresenter) : BaseViewModel() {

}
