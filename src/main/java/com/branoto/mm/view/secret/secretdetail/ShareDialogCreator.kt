/*
 * Factory function object returning a newly constructed ShareDialog per call.
 */
package com.branoto.mm.view.secret.secretdetail

import com.branoto.mm.helper.dialog.wechat.ShareDialog

internal object ShareDialogCreator
    : () -> ShareDialog
{
    override fun invoke(): ShareDialog = ShareDialog()
}
