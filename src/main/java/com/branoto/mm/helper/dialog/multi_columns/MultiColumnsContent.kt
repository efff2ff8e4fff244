package com.branoto.mm.helper.dialog.multi_columns

/**
 * The dialog reads selectedStatus on bind and resets it on dismiss.
 */
interface MultiColumnsContent {
    var selectedStatus: Boolean

    fun getContent(): String?
}
