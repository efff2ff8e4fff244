/*
 * Wraps a label as a single-choice dialog entry whose shown content is the label itself.
 */
package com.branoto.mm.view.secret.comment

import com.branoto.mm.helper.dialog.single.SingleDialogContent

data class ReportedCommentOption(val label: String) : SingleDialogContent{
    override fun getContent(): String = label
}
