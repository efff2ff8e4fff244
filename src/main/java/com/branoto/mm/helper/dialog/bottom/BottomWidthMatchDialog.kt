/*
 * Gives BaseDialog subclasses a full-width window pinned to the bottom of the screen by overriding
 * only the width and gravity hooks.
 */
package com.branoto.mm.helper.dialog.bottom

import android.view.Gravity
import android.view.ViewGroup
import com.branoto.mm.helper.dialog.BaseDialog

/**
 * 从底部弹出 并且 宽度 mach_parent 的 dialog
 */
abstract class BottomWidthMatchDialog : BaseDialog() {
    override fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getDialogGravity(): Int = Gravity.BOTTOM
}
