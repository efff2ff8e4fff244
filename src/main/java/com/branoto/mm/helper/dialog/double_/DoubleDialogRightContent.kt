/*
 * Contract for right-column rows, which only supply text and carry no selection state.
 */
package com.branoto.mm.helper.dialog.double_

interface DoubleDialogRightContent {
    /**
     * 返回右边的内容
     */
    val rightContent: String
}
