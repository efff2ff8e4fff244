/*
 * Adds its own layout to JustPromptDialog's setup and then fills the desc view with mDesc.
 */
package com.branoto.mm.helper.dialog

import android.widget.TextView
import com.branoto.mm.R

open class JustDescPromptDialog : JustPromptDialog() {

    var mDesc = ""

    override fun getLayoutId(): Int {
        return R.layout.dialog_just_desc_prompt
    }

    override fun afterStartDeploy() {
        super.afterStartDeploy()

        getView().findViewById<TextView>(R.id.desc).text = mDesc
    }

}
