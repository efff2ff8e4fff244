/*
 * Age option for a single-choice dialog, which shows label through getContent while value keeps
 * the number.
 */
package com.branoto.mm.remote.api.response.register

import com.branoto.mm.helper.dialog.single.SingleDialogContent

import java.io.Serializable

data class AgeItem(
    val label: String = "",
    val value: Int = 0
) : SingleDialogContent, Serializable {
    override fun getContent(): String {
        return label
    }
}
