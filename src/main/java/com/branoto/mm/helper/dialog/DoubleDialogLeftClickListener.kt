package com.branoto.mm.helper.dialog

/**
 * Receives the index of the clicked row in the left list of a double-list dialog.
 */
interface DoubleDialogLeftClickListener {
    fun onLeftClick(position: Int)
}
