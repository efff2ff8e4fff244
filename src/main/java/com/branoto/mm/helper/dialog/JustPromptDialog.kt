/*
 * Prompt dialog fixed at 270 by 160 dp. Its afterStartDeploy copies mContent, mTitle and the
 * confirm text, color and size into views. Subclasses that swap the layout and call super need
 * content, title and confirm views in it.
 */
package com.branoto.mm.helper.dialog

import android.graphics.Color
import android.util.TypedValue
import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.helper.utils.DensityUtil

open class JustPromptDialog : BaseConfirmDialog() {

    var mContent = "什么鬼"
    var mTitle = "提示"

    var mConfirmText = "确定"
    /**
     * Parsed with Color.parseColor, so it must be a color string such as "#32D5C5"; an invalid
     * string throws IllegalArgumentException.
     */
    var mConfirmColor = "#32D5C5"
    var mConfirmSize = 13f
    /**
     * JvmName keeps these from clashing with the setMContent-style setters that Kotlin generates
     * for the var properties.
     */
    @JvmName("putMContent") fun setMContent(content: String) { mContent = content }
    @JvmName("putMTitle") fun setMTitle(title: String) { mTitle = title }
    @JvmName("putMConfirmText") fun setMConfirmText(text: String) { mConfirmText = text }
    @JvmName("putMConfirmSize") fun setMConfirmSize(size: Float) { mConfirmSize = size }

    override fun getLayoutId(): Int {
        return R.layout.dialog_just_prompt
    }

    override fun getDialogWidth(): Int {
        return DensityUtil.dp2pxInt(context!!,270f)
    }

    override fun getDialogHeight(): Int {
        return DensityUtil.dp2pxInt(context!!,160f)
    }

    override fun afterStartDeploy() {
        getView().findViewById<TextView>(R.id.content).text = mContent
        getView().findViewById<TextView>(R.id.title).text = mTitle
        getView().findViewById<TextView>(R.id.confirm).apply {
            text = mConfirmText
            setTextColor(Color.parseColor(mConfirmColor))
            // Size is in sp units.
            setTextSize(TypedValue.COMPLEX_UNIT_SP,mConfirmSize)
        }
    }

}
