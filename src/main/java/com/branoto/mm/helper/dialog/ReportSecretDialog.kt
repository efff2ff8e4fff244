/*
 * Shows a fixed 280×280 dp dialog of radio buttons and reads back the label of the checked one as
 * the report reason.
 */
package com.branoto.mm.helper.dialog

import android.widget.RadioButton
import android.widget.RadioGroup
import com.branoto.mm.R
import com.branoto.mm.helper.utils.DensityUtil

class ReportSecretDialog : JustPromptDialog() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_square_radio_button
    }

    /**
     * Replaces the parent's deployment with nothing, since super is not called.
     */
    override fun afterStartDeploy() {

    }

    override fun getDialogWidth(): Int {
        return DensityUtil.dp2pxInt(context!!, 280F)
    }

    override fun getDialogHeight(): Int {
        return DensityUtil.dp2pxInt(context!!, 280F)
    }

    /**
     * With no button checked, checkedRadioButtonId is -1, the lookup returns null, and an
     * exception carrying a prompt text is thrown. Otherwise the checked button's label is
     * returned.
     */
    @Throws(Throwable::class)
    fun getReason(): String {
        // get selected radio button from radioGroup
        val group = view.findViewById<RadioGroup>(R.id.group)

        // find the radiobutton by returned id
        val button = group.findViewById<RadioButton>(view.findViewById<RadioGroup>(R.id.group).checkedRadioButtonId)
            ?: throw Exception("请选择举报理由")
        return button.text.toString()
    }

}
