/*
 * Callback receiving the index of the tapped row in a single-choice list.
 */
package com.branoto.mm.helper.dialog

interface SingleDialogClickListener {
    fun onSingleClick(position: Int)
}
