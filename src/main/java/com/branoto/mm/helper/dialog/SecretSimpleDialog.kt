/*
 * Shows a title, content and "@"-prefixed post id set through its public fields. The toFull view
 * opens SecretDetailActivity for that id, and the close icon only dismisses. The fields are read
 * once in afterStartDeploy, so they must be set before the dialog is shown.
 */
package com.branoto.mm.helper.dialog

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.view.secret.secretdetail.SecretDetailActivity

/**
 *  通用简单的弹出框
 */
class SecretSimpleDialog : BaseDialog() {

    var mTitle : String = ""
    var mContent : String = ""
    var mSecretId = 0

    override fun getLayoutId(): Int {
        return R.layout.dialog_secret_simple
    }

    override fun getDialogWidth(): Int {
        return getDpInt(337)
    }

    override fun getDialogHeight(): Int {
        return getDpInt(184)
    }

    override fun afterStartDeploy() {
        view.findViewById<TextView>(R.id.title).text = mTitle
        view.findViewById<TextView>(R.id.content).text = mContent
        // For mSecretId = 42 this shows "@42". The default 0 shows "@0".
        view.findViewById<TextView>(R.id.secretId).text = "@$mSecretId"

        view.findViewById<TextView>(R.id.toFull).setOnClickListener {
            // Without a context no activity starts, but the dialog still dismisses.
            context?.let {
                val intent = Intent(context, SecretDetailActivity::class.java)
                // The id is sent as a String extra under "id", so the receiving screen must read
                // it as a string.
                intent.putExtra("id", mSecretId.toString())
                it.startActivity(intent)
            }
            dismiss()
        }

        view.findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }
}
