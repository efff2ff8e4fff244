/*
 * Lets the user write a post and then either publish it or skip straight to MainActivity. initView
 * makes the fragment the presenter of the shared ReportViewModel. The publish button builds a
 * PostSecretRequest and passes it to the view model inside toTry, and the view model calls back
 * toMainAty on success. Skipping first asks for confirmation in a dialog.
 */
package com.branoto.mm.view.enter.register.report

import android.content.Intent
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.utils.watcher.LimitWordCountWatcher
import com.branoto.mm.remote.api.request.secret.PostSecretRequest
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.viewmodel.BaseViewModel
import com.branoto.mm.view.main.MainActivity
import kotlinx.android.synthetic.main.fragment_report.*
import org.koin.android.ext.android.inject

class ReportFragment : BaseFragment(), ReportPresenter {

    val textPromptDialog = TextConfirmDialog()

    val TAG_TEXT_PROMPT = "text_prompt"

    val model by inject<ReportViewModel>()

    override fun getModel(): BaseViewModel = model

    override fun getLayoutId() = R.layout.fragment_report

    override fun loadData(isRefresh: Boolean) {}

    override fun initView() {
        // This must run before any publish, since the view model's lateinit presenter throws if a
        // response arrives while it is unset.
        model.presenter = this
    }

    override fun bindListener() {
        // The value passed to the callback is shown as the number of words still allowed, against
        // a limit of 100.
        contentEt.addTextChangedListener(LimitWordCountWatcher(100) {
            countTv.text = "还可以输入${it}个字"
        })

        skipIntoTv.setOnClickListener {
            textPromptDialog.apply {
                setMContent("跳过将无法获得88积分奖励，是否\n放弃奖励？")
                setCancelListener {
                    toastSuccess("good idea")
                }
                setConfirmListener {
                    // Inside apply the receiver is the dialog, so the labelled this sends the
                    // toast and the start to the fragment.
                    this@ReportFragment.toastError("放弃了积分，要直接进入社区了")
                    // Clearing the task leaves MainActivity as the only activity, so Back cannot
                    // return to this screen.
                    this@ReportFragment.startActivity(
                        MainActivity::class.java,
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                }
                show(this@ReportFragment.childFragmentManager, TAG_TEXT_PROMPT)
            }
        }
        releaseIntoBtn.setOnClickListener {
            toTry {
                // When the field is empty, getSecret throws before postSecret runs, so no request
                // is sent.
                model.postSecret(getSecret())
            }
        }
    }

    override fun toMainAty() {
        startActivity(MainActivity::class.java, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    private fun getSecret(): PostSecretRequest {
        return PostSecretRequest(content = getSecretContent())
    }

    // Throws when the content field is empty; the message is shown by toTry
    private fun getSecretContent() = contentEt.text.toString().run {
        if (isEmpty()) throw Exception("帖子内容不能为空")
        this
    }

}
