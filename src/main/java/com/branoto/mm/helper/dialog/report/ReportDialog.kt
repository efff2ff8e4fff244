/*
 * Shows a 280dp-wide dialog in which the user picks one report reason from radio buttons built
 * when the dialog deploys. Callers may pass their own reasons through setNeaData before that
 * point; if none were given, six built-in reasons are used. afterStartDeploy turns each reason
 * into a RadioButton inside the layout's group, and getReason later reads the checked one,
 * throwing when nothing is checked.
 */
package com.branoto.mm.helper.dialog.report

import android.util.TypedValue
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.content.ContextCompat

import com.branoto.mm.R
import com.branoto.mm.helper.dialog.JustPromptDialog
import com.branoto.mm.helper.utils.DensityUtil

import kotlinx.android.synthetic.main.dialog_report.view.*

class ReportDialog : JustPromptDialog() {

    // Reason texts in display order; changes made after afterStartDeploy has run do not reach
    // buttons already added.
    private val reasons = arrayListOf<String>()

    // Replaces the list rather than appending to it; a call with no arguments empties it, so
    // afterStartDeploy falls back to the defaults.
    fun setNeaData(vararg reason: String) {
        reasons.clear()
        reasons.addAll(reason)
    }

    override fun afterStartDeploy() {
        if (reasons.isEmpty()) setNeaData("低俗/敏感/色情内容",
                "垃圾广告/欺诈",
                "辱骂/人身攻击/内容令人不适",
                "不符合版块主题",
                "暴露隐私/侵权/抄袭",
                "悄悄话截图")
        val params = RadioGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // A single params object with a 15dp top margin is shared by every button, which spaces
        // them vertically.
        params.setMargins(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, context!!.resources.displayMetrics).toInt(), 0, 0)
        for (i in reasons.indices) {
            val button = RadioButton(context).apply {
                text = reasons[i]
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(ContextCompat.getColor(context, R.color.title_black_33))
                setButtonDrawable(R.drawable.check_box_style)
                setPadding(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, context.resources.displayMetrics).toInt(), 0, 0, 0)
            }
            view.group.addView(button, params)
        }
    }

    override fun getDialogWidth(): Int {
        return DensityUtil.dp2pxInt(context!!, 280f)
    }

    fun getReason(): String {
        // With nothing checked, checkedRadioButtonId is -1 and findViewById finds no view, so the
        // elvis throws an Exception whose message callers can show.
        return view.group
                .findViewById<RadioButton>(view.group.checkedRadioButtonId)?.text?.toString()
                ?: throw Exception("请选择举报理由")
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_report
    }
}
