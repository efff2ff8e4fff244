/*
 * Carries out the choices of the secret operations dialog on the detail screen. Report shows the
 * report dialog, while block and delete pass the loaded secret's user or secret id to the activity
 * or its model. The two paid options reuse one text confirm dialog, whose confirm listener sends
 * the request.
 */
package com.branoto.mm.view.secret.secretdetail

import com.branoto.mm.helper.dialog.OperateSecretDialogAdapter
import com.branoto.mm.remote.api.request.secret.ExtendSecretRequest
import com.branoto.mm.remote.api.request.secret.ProtectSecretRequest

internal class OperateSecretActions(private val activity: SecretDetailActivity) : OperateSecretDialogAdapter{
    override fun report() {
        activity.mReportSecretDialog.show(
            activity.supportFragmentManager,
            activity.mReportSecretDialog.getDialogTag()
        )
    }

    override fun block() {
        // With no loaded detail, the safe-call chain yields null and toString() turns it into the
        // text "null", so no exception is thrown here.
        activity.toBlock(activity.mSecretDetailResponse?.user?.id.toString(), activity.mSecretDetailResponse?.user?.name.toString())
    }

    override fun changeTopStatus() {
        activity.toastSuccess("置顶")
    }

    override fun del() {
        activity.model.delSecret(activity.mSecretDetailResponse?.id.toString())
    }

    override fun body() {
        // The confirm dialog is shared with extend(), so each method rewrites title, content,
        // button text and listener before show().
        activity.mTextConfirmDialog.mTitle = "购买护体"
        activity.mTextConfirmDialog.mContent = "您愿意花费50积分购买护体吗？"
        activity.mTextConfirmDialog.mConfirmText = "护体"
        activity.mTextConfirmDialog.setConfirmListener {
            activity.model.putProtectSecret(
                activity.mSecretDetailResponse?.id.toString(),
                ProtectSecretRequest(true)
            )
        }
        activity.mTextConfirmDialog.show(
            activity.supportFragmentManager,
            activity.mTextConfirmDialog.getDialogTag()
        )
    }

    override fun extend() {
        activity.mTextConfirmDialog.mTitle = "购买推广"
        activity.mTextConfirmDialog.mContent = "确定要消耗 488 积分推广这条信息吗？"
        activity.mTextConfirmDialog.mConfirmText = "推广"
        activity.mTextConfirmDialog.setConfirmListener {
            activity.model.putExtendSecret(
                activity.mSecretDetailResponse?.id.toString(),
                ExtendSecretRequest(true)
            )
        }
        activity.mTextConfirmDialog.show(
            activity.supportFragmentManager,
            activity.mTextConfirmDialog.getDialogTag()
        )
    }

    override fun cancel() {

    }

}
