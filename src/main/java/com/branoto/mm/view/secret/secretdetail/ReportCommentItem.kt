/*
 * Adapts a report reason string to SingleDialogContent, whose getContent returns that reason
 * unchanged.
 */
package com.branoto.mm.view.secret.secretdetail

import com.branoto.mm.helper.dialog.single.SingleDialogContent

class ReportCommentItem(val reason:String):SingleDialogContent{
    override fun getContent()=reason
}
