/*
 * The fragment's contract; it adds nothing to BaseFragPresenter.
 */
package com.branoto.mm.view.room.show_game

import com.branoto.mm.view.base.BaseFragPresenter

interface ShowGamePresenter : BaseFragPresenter {
}
