/*
 * Factory function object that builds a new SecretSimpleDialog on every call.
 */
package com.branoto.mm.view.secret.secretdetail

import com.branoto.mm.helper.dialog.SecretSimpleDialog

internal object SecretSimpleDialogCreator
    : () -> SecretSimpleDialog
{

    override fun invoke(): SecretSimpleDialog = SecretSimpleDialog()

}
