/*
 * Adds a description line from mDesc to the text confirm dialog. Its layout must still provide the
 * cancel view that the parent fills.
 */
package com.branoto.mm.helper.dialog

import android.widget.TextView
import com.branoto.mm.R

class TextDescConfirmDialog : TextConfirmDialog() {

    var mDesc: String = ""

    override fun getLayoutId(): Int {
        return R.layout.dialog_text_desc_prompt
    }

    override fun afterStartDeploy() {
        super.afterStartDeploy()
        view.findViewById<TextView>(R.id.desc).text = mDesc
    }
}
