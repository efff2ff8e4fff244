/*
 * Plain value pairing an icon resource id with its label text.
 */
package com.branoto.mm.view.main.home

data class PopupWindowOption(val iconId: Int, val text: String)
