/*
 * Wraps one option label as dialog content, and getContent returns it unchanged.
 */
package com.branoto.mm.view.secret.post_secret

import com.branoto.mm.helper.dialog.single.SingleDialogContent

class PostVideoBean(val option: String) : SingleDialogContent {
    override fun getContent(): String = option
}
