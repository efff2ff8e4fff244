/*
 * Pairs a gender label with an integer value for a single-choice dialog.
 */
package com.branoto.mm.remote.api.response.register

import com.branoto.mm.helper.dialog.single.SingleDialogContent
import java.io.Serializable

data class GenderItem(
    val label: String = "",
    val value: Int = 0
) : SingleDialogContent ,Serializable{
    /**
     * The label becomes the dialog text.
     */
    override fun getContent(): String {
        return label
    }
}
