/*
 * Holds one participation choice whose value is an integer, not text.
 */
package com.branoto.mm.remote.api.response.register

import com.branoto.mm.helper.dialog.single.SingleDialogContent
import java.io.Serializable

data class ParticipateItem(
    val label: String = "",
    val value: Int = 0
) : SingleDialogContent, Serializable {
    /**
     * Dialog text comes from the label.
     */
    override fun getContent(): String = label
}
