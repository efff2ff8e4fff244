/*
 * Fixed data for one option row: icon, title and prompt.
 */
package com.branoto.mm.view.main.mine

class MineOptionBean (
    val iconId: Int,
    val title: String,
    val prompt: String
)
