/*
 * Keeps the presenter but adds no behavior of its own.
 */
package com.branoto.mm.view.room.show_game

import com.branoto.mm.viewmodel.BaseViewModel

class ShowGameViewModel(private val presenter: ShowGamePresenter) : BaseViewModel() {
}
