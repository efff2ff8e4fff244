/*
 * Creates a report dialog whose confirm action sends the entered reason as a report against the
 * secret the activity is currently showing. The request runs inside the activity's toTry wrapper.
 */
package com.branoto.mm.view.secret.secretdetail

import com.branoto.mm.helper.dialog.report.ReportDialog
import com.branoto.mm.remote.api.request.secret.ReportSecretRequest

internal class ReportSecretDialogCreator(private val activity: SecretDetailActivity)
    : () -> ReportDialog
{

    override fun invoke(): ReportDialog
    {
        return ReportDialog().apply {
            setConfirmListener {
                this@ReportSecretDialogCreator.activity.toTry {
                    // When mSecretDetailResponse is null, toString on the nullable id yields the
                    // text "null", which is sent as the id.
                    this@ReportSecretDialogCreator.activity.model.putReportSecret(this@ReportSecretDialogCreator.activity.mSecretDetailResponse?.id.toString(),
                            ReportSecretRequest(getReason()))
                }
            }
        }
    }

}
