/*
 * Dialog item text for a vote option limit, reading "select at most most items".
 */
package com.branoto.mm.view.secret.post_secret.vote

import com.branoto.mm.helper.dialog.single.SingleDialogContent

class SelectMostOptions(private val most: Int): SingleDialogContent {

    override fun getContent(): String {
        return "最多选择 $most 项"
    }
}
