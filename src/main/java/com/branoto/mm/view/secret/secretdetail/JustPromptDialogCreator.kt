/*
 * Factory function object returning a newly constructed JustPromptDialog on every call.
 */
package com.branoto.mm.view.secret.secretdetail

import com.branoto.mm.helper.dialog.JustPromptDialog

internal object JustPromptDialogCreator
    : () -> JustPromptDialog
{
    override fun invoke() = JustPromptDialog()
}
