package com.branoto.mm.helper.dialog

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.helper.utils.DensityUtil

/**
 * 输入数值的确认框（打赏积分、自定义金额）。confirmListener 里读 inputNumber 和 checkBoxStatus
 */
class InputConfirmDialog : BaseConfirmDialog() {

    var mTitle = "打赏积分"
    var mInputHint = ""

    /**
     * Shows the anonymous check box.
     */
    var showCheckBtn = true

    /**
     * The entered number; 0 when empty or not a number.
     */
    val inputNumber: Int
        get() = getView().findViewById<EditText>(R.id.inputConfirmEt).text.toString().trim().toIntOrNull() ?: 0

    /**
     * Whether the anonymous box is checked; always false while it is hidden.
     */
    val checkBoxStatus: Boolean
        get() = showCheckBtn && getView().findViewById<CheckBox>(R.id.inputConfirmCheck).isChecked

    override fun getLayoutId(): Int {
        return R.layout.dialog_input_confirm
    }

    override fun getDialogWidth(): Int {
        return DensityUtil.dp2pxInt(context!!, 280f)
    }

    override fun afterStartDeploy() {
        getView().findViewById<TextView>(R.id.title).text = mTitle
        getView().findViewById<EditText>(R.id.inputConfirmEt).apply {
            hint = mInputHint
            setText("")
        }
        getView().findViewById<CheckBox>(R.id.inputConfirmCheck).apply {
            visibility = if (showCheckBtn) View.VISIBLE else View.GONE
            isChecked = false
        }
    }
}
