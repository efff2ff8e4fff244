/*
 * Wraps a city name so it can appear as the double dialog's right-hand text.
 */
package com.branoto.mm.helper.local.json_entity

import com.branoto.mm.helper.dialog.double_.DoubleDialogRightContent

data class City(val name: String) : DoubleDialogRightContent {
    override val rightContent: String
        get() = name
}
