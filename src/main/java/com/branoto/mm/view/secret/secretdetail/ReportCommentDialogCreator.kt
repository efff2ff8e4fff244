/*
 * Builds a single-choice list dialog of ReportCommentItem rows with no title and a vertical
 * decoration. Each row tap is routed straight to the activity's model, so the dialog holds no
 * selection state of its own.
 */
package com.branoto.mm.view.secret.secretdetail

import com.branoto.mm.helper.dialog.SingleDialogClickListener
import com.branoto.mm.helper.dialog.single.SingleListDialog
import com.branoto.mm.helper.utils.decoration.DecorationVerticalLastMoreWidth

internal class ReportCommentDialogCreator(private val activity: SecretDetailActivity)
    : () -> SingleListDialog<ReportCommentItem>
{
    override fun invoke(): SingleListDialog<ReportCommentItem>
    {
        return SingleListDialog<ReportCommentItem>().apply {
            hideTitle()
            setDecoration(DecorationVerticalLastMoreWidth())
            setOnSingleListener(object : SingleDialogClickListener
            {

                override fun onSingleClick(position: Int)
                {
                    // Only the tapped row's index is passed to dispatcherEvent, not the item
                    // itself.
                    this@ReportCommentDialogCreator.activity.model.dispatcherEvent(position)
                }
            })
        }
    }
}
