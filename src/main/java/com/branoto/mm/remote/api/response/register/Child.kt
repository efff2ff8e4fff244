/*
 * Right-column entry of a two-column dialog: rightContent returns label, and value stays beside
 * it.
 */
package com.branoto.mm.remote.api.response.register

import com.branoto.mm.helper.dialog.double_.DoubleDialogRightContent

import java.io.Serializable

data class Child(
    val label: String = "",
    val value: String = ""
) : DoubleDialogRightContent, Serializable {
    override val rightContent: String
        get() = label
}
