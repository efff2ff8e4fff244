/*
 * Marker interface the fragment implements so its view model can hold it.
 */
package com.branoto.mm.view.room.option

import com.branoto.mm.view.base.BaseFragPresenter

interface RoomOptionPresenter : BaseFragPresenter {

}
