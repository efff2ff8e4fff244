/*
 * Text prompt built on JustPromptDialog whose cancel label comes from mCancelText. Subclasses can
 * swap the layout and add views.
 */
package com.branoto.mm.helper.dialog

import android.widget.TextView
import com.branoto.mm.R

open class TextConfirmDialog : JustPromptDialog() {

    var mCancelText: String = "取消"

    var param: String = ""
    /**
     * The property already produces a JVM setter named setParam, so this explicit function needs
     * another JVM name to avoid a signature clash.
     */
    @JvmName("putParam") fun setParam(value: String) { param = value }
    override fun getLayoutId(): Int {
        return R.layout.dialog_text_prompt
    }

    override fun afterStartDeploy() {
        super.afterStartDeploy()
        val cancel = view.findViewById<TextView>(R.id.cancel)
        cancel.text = mCancelText
    }

}
