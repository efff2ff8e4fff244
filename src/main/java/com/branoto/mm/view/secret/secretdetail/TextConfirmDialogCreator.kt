/*
 * Factory function object that builds a new TextConfirmDialog on every call.
 */
package com.branoto.mm.view.secret.secretdetail

import com.branoto.mm.helper.dialog.TextConfirmDialog

internal object TextConfirmDialogCreator
    : () -> TextConfirmDialog
{

    override fun invoke(): TextConfirmDialog = TextConfirmDialog()

}
