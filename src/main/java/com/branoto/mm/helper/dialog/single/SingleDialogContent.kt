/*
 * Supplies the text that a SingleListDialog row shows for each item.
 */
package com.branoto.mm.helper.dialog.single

interface SingleDialogContent {

    fun getContent(): String
}
