/*
 * Contract for left-column rows: display text plus a selection flag that the dialog toggles on
 * click.
 */
package com.branoto.mm.helper.dialog.double_

interface DoubleDialogLeftContent {
    /**
     * 返回左边的内容
     */
    val leftContent: String

    /**
     * 设置和返回左边是否选中由这个属性决定
     * 注意：此属性来管理左边的 view.isSelected
     */
    var isSelected: Boolean
}
