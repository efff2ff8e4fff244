/*
 * Wraps one text option so single-choice dialogs can display it.
 */
package com.branoto.mm.view.secret.other_user

import com.branoto.mm.helper.dialog.single.SingleDialogContent

class OtherUserOption(val option: String): SingleDialogContent {
    override fun getContent() = option
}
