/*
 * Lists a reported secret's report reasons and lets a manager delete the secret or ignore the
 * report. Taps go to ManagerOperateViewModel, which calls back through ManagerOperatePresenter,
 * and either success closes the screen. mSecretDetailResponse must be set before initView or
 * bindListener runs.
 */
package com.branoto.mm.view.secret.secretdetail.manager

import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView

import com.branoto.mm.R
import com.branoto.mm.remote.api.response.secret.SecretDetailResponse
import com.branoto.mm.view.base.BaseFragment

//管理员查看举报信息

class ManagerOperateFragment : BaseFragment(), ManagerOperatePresenter {

    /**
     * Created along with the fragment, passing the fragment itself as the presenter that receives
     * results.
     */
    private val model = ManagerOperateViewModel(this)

    lateinit var mSecretDetailResponse: SecretDetailResponse

    override fun getLayoutId(): Int = R.layout.fragment_manager_operate

    override fun initView() {
        val reportInfo = mSecretDetailResponse.reportInfo
        if (reportInfo != null) {
            for (reportReason in reportInfo) {
                // Inflated with no parent so the LayoutParams below set size and margin; there is
                // one row per reason, e.g. reason X with count 3 shows "X(3)".
                val tv = layoutInflater.inflate(R.layout.item_secret_detail_report_reason, null) as TextView
                tv.text = "${reportReason.reason}(${reportReason.count})"
                //设置间隔
                val llp = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                llp.topMargin = getDpInt(5)
                // Rows are appended, so any children already in reportedReasons stay.
                requireView().findViewById<LinearLayout>(R.id.reportedReasons).addView(tv, llp)
            }
        }
    }

    override fun bindListener() {
        super.bindListener()

        requireView().findViewById<TextView>(R.id.delSecretBtn).setOnClickListener {
            //删除该秘密
            model.delSecret(mSecretDetailResponse.id.toString())
        }

        requireView().findViewById<TextView>(R.id.ignoreReportBtn).setOnClickListener {
            //忽略该举报
            model.ignoreReportSecret(mSecretDetailResponse.id.toString())
        }
    }

    override fun ignoreSuccess() {
        finishThis()
    }

    override fun loadData(isRefresh: Boolean) {
    }
}
