/*
 * Keeps the presenter it is given and adds nothing to BaseViewModel.
 */
package com.branoto.mm.view.room.option

import com.branoto.mm.viewmodel.BaseViewModel

class RoomOptionViewModel(private val presenter: RoomOptionPresenter) : BaseViewModel() {

}
