/*
 * Dialog item text naming a vote duration of time hours.
 */
package com.branoto.mm.view.secret.post_secret.vote

import com.branoto.mm.helper.dialog.single.SingleDialogContent

class SelectTime(private val time: Int): SingleDialogContent {

    override fun getContent(): String {
        return " $time 小时"
    }
}
