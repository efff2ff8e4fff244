/*
 * Callbacks the operate dialog calls, one per menu action, chosen by the title of the tapped row.
 */
package com.branoto.mm.helper.dialog

interface OperateSecretDialogAdapter {
    /**
     * 删除自己动态
     */
    fun del()

    /**
     * 举报动态
     */
    fun report()

    fun body()

    /**
     * 推广
     */
    fun extend()

    /**
     * 拉黑
     */
    fun block()

    /**
     * 取消
     */
    fun cancel()

    fun changeTopStatus()
}
