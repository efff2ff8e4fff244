/*
 * Option for a single-choice dialog whose displayed content is just its title.
 */
package com.branoto.mm.view.main.home

import com.branoto.mm.helper.dialog.single.SingleDialogContent

data class OperateSecretsOption(
    val title: String
) : SingleDialogContent {

    override fun getContent(): String = title

}
