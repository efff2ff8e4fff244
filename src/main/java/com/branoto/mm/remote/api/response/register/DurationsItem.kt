/*
 * Has the same fields and dialog behaviour as DurationItem, but is a separate type.
 */
package com.branoto.mm.remote.api.response.register

import com.branoto.mm.helper.dialog.single.SingleDialogContent
import java.io.Serializable

data class DurationsItem(
	val extra: Int = 0,
	val label: String = "",
	val value: Int = 0
) : SingleDialogContent,Serializable {
    /**
     * Supplies the label as the dialog text.
     */
    override fun getContent(): String {
        return label
    }
}
