package com.branoto.mm.helper.dialog

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.helper.utils.DensityUtil

/**
 * 首次启动时的用户协议与隐私政策确认框：同意走 confirmListener，不同意走 cancelListener
 */
class AgreementDialog : BaseConfirmDialog() {

    /**
     * Receives the link's title and its page name ("agreement" or "privacy").
     */
    private var mLinkListener: (String, String) -> Unit = { _, _ -> }

    fun setLinkListener(listener: (title: String, name: String) -> Unit) {
        mLinkListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_agreement
    }

    override fun getDialogWidth(): Int {
        return DensityUtil.dp2pxInt(context!!, 280f)
    }

    override fun afterStartDeploy() {
        // Only the two buttons close it, so the choice cannot be skipped.
        isCancelable = false
        val text = SpannableStringBuilder("请您仔细阅读")
        appendLink(text, "用户协议", "agreement")
        text.append("和")
        appendLink(text, "隐私政策", "privacy")
        text.append("，了解我们收集、使用信息的规则。点击“同意”即表示您已阅读并同意上述协议。")
        getView().findViewById<TextView>(R.id.agreementContent).apply {
            this.text = text
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun appendLink(text: SpannableStringBuilder, title: String, name: String) {
        val start = text.length
        text.append("《$title》")
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                mLinkListener(title, name)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = LINK_COLOR
                ds.isUnderlineText = false
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object {
        private const val LINK_COLOR = 0xFF5288C5.toInt()
    }
}
