package com.branoto.mm.helper.dialog

/**
 * Receives the index of the clicked row in the right list of a double-list dialog.
 */
interface DoubleDialogRightClickListener {
    fun onRightClick(position: Int)
}
