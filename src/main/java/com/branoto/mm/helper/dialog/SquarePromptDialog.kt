/*
 * Fixed 280×280 dp square prompt whose cancel label is taken from mCancelText after the parent's
 * setup.
 */
package com.branoto.mm.helper.dialog

import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.helper.utils.DensityUtil

class SquarePromptDialog : JustPromptDialog() {

    var mCancelText: String = "取消"
    override fun getLayoutId(): Int {
        return R.layout.dialog_square_prompt
    }

    override fun afterStartDeploy() {
        // The label is written after super, so it overrides anything the parent step puts in the
        // cancel view.
        super.afterStartDeploy()
        view.findViewById<TextView>(R.id.cancel).text = mCancelText
    }

    override fun getDialogWidth(): Int {
        // context!! throws if the dialog has no context when its size is requested.
        return DensityUtil.dp2pxInt(context!!, 280F)
    }

    override fun getDialogHeight(): Int {
        return DensityUtil.dp2pxInt(context!!, 280F)
    }

}
