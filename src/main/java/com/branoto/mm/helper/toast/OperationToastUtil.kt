/*
 * Shows a short, screen-centered toast whose view is a freshly inflated layout with the given text
 * in its toastContent view; the two methods differ only in which layout they inflate.
 */
package com.branoto.mm.helper.toast

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.branoto.mm.R

object OperationToastUtil {

    /**
     * 操作成功
     */
    fun toastSuccess(context: Context, content: String) {
        val toastRoot =
            LayoutInflater.from(context).inflate(R.layout.toast_successful_operation, null)
        val toastContent = toastRoot.findViewById<TextView>(R.id.toastContent)
        toastContent.text = content

        // The empty message is never shown, because the inflated layout replaces the toast's
        // default view.
        Toast.makeText(context, "", Toast.LENGTH_SHORT).apply {
            view = toastRoot
            setGravity(Gravity.CENTER, 0,0)
            show()
        }
    }

    /**
     * 操作失败
     */
    fun toastError(context: Context, content: String) {
        val toastRoot =
            LayoutInflater.from(context).inflate(R.layout.toast_warning_operation, null)
        val toastContent = toastRoot.findViewById<TextView>(R.id.toastContent)
        toastContent.text = content

        Toast.makeText(context, "", Toast.LENGTH_SHORT).apply {
            view = toastRoot
            setGravity(Gravity.CENTER, 0,0)
            show()
        }
    }

}
