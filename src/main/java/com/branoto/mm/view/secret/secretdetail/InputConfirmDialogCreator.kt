/*
 * No-argument factory that builds a new InputConfirmDialog every time it is invoked.
 */
package com.branoto.mm.view.secret.secretdetail

import com.branoto.mm.helper.dialog.InputConfirmDialog

internal object InputConfirmDialogCreator
    : () -> InputConfirmDialog
{

    override fun invoke(): InputConfirmDialog = InputConfirmDialog()

}
