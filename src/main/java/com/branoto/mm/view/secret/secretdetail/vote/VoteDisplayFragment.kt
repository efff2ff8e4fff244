/*
 * Shows a survey attached to a secret. If the survey has no results yet, it shows selectable
 * options and a vote button. Otherwise it shows per-option tallies through VoteCompletedAdapter.
 * mSurvey and mSecretId must be assigned before initView and before a vote is sent. The fragment
 * passes itself to VoteDisplayViewModel as the VoteDisplayPresenter, and showVoteCompleted
 * switches the list to the tallies when a finished Survey is delivered.
 */
package com.branoto.mm.view.secret.secretdetail.vote

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import com.branoto.mm.R
import com.branoto.mm.remote.api.request.secret.VoteSecretRequest
import com.branoto.mm.remote.api.response.secret.Survey
import com.branoto.mm.view.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_vote_display.view.*

class VoteDisplayFragment : BaseFragment(), VoteDisplayPresenter {

    lateinit var mSurvey: Survey
    private val mAdapter = VoteItemAdapter()
    private val mCompletedAdapter = VoteCompletedAdapter()
    // Adapter positions picked in multi-choice mode, kept in click order and capped at
    // mSurvey.limit.
    val mSelecteds = ArrayList<Int>()
    val model = VoteDisplayViewModel(this)


    override fun getLayoutId(): Int {
        return R.layout.fragment_vote_display
    }

    override fun initView() {
        // The title suffix reads "single choice" when limit is 1, otherwise "choose up to N".
        requireView().voteTitle.text =
            mSurvey.title + "（${if (mSurvey.limit == 1) "单选" else "最多选${mSurvey.limit}项"}）"

        requireView().votePrompt.text = if (!mSurvey.isFinished) {
            "距离投票结束还有${mSurvey.leftTime}"
        } else {
            "投票已截止"
        }

        // A non-null result means voting is over for this user, so the tally adapter is used and
        // the vote button is hidden.
        if (mSurvey.result == null) {
            requireView().recyclerView.layoutManager =
                LinearLayoutManager(requireView().recyclerView.context)
            requireView().recyclerView.adapter = mAdapter
            mAdapter.setNewData(mSurvey.options)
        } else {
            requireView().recyclerView.layoutManager =
                LinearLayoutManager(requireView().recyclerView.context)
            requireView().recyclerView.adapter = mCompletedAdapter
            mCompletedAdapter.setNewData(getVoteCompletedBeans(mSurvey))
            requireView().voteBtn.visibility = View.GONE
            requireView().bottomPrompt.visibility = View.INVISIBLE
        }
    }

    override fun bindListener() {
        super.bindListener()
        // With limit 1 the adapter tracks the single selection; otherwise the checkbox is toggled
        // directly and mSelecteds is kept in step with it.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (mSurvey.limit == 1) {
                mAdapter.mSelectItem = position
                mAdapter.notifyDataSetChanged()
            } else {
                val checkBox = view.findViewById<CheckBox>(R.id.checkBox)
                if (!checkBox.isChecked) {
                    // A new pick is refused with a toast once limit positions are already held.
                    if (mSelecteds.size < mSurvey.limit) {
                        checkBox.isChecked = !checkBox.isChecked
                        mSelecteds.add(position)
                    } else {
                        toastError("最多可选${mSurvey.limit}项")
                    }
                } else {
                    checkBox.isChecked = !checkBox.isChecked
                    // Removes the position by value, not by index.
                    mSelecteds.remove(position)
                }
            }
        }
        requireView().voteBtn.setOnClickListener {
            val temp = arrayListOf<Int>()
            // Single-choice votes are wrapped in a one-element list, so both modes send the same
            // request shape.
            if (mSurvey.limit == 1) {
                temp.add(mAdapter.mSelectItem)
                model.putVote(mSecretId, VoteSecretRequest(temp))
            } else {
                model.putVote(mSecretId, VoteSecretRequest(mSelecteds))
            }
        }
    }

    lateinit var mSecretId: String

    /**
     * [VoteDisplayPresenter.showVoteCompleted]
     */
    override fun showVoteCompleted(t: Survey) {
        // Replaces the option list with tallies built from the returned survey and hides the
        // voting controls.
        requireView().recyclerView.adapter = mCompletedAdapter
        requireView().votePrompt.text = "距离投票结束还有${t.leftTime}"
        val voteCompletedBeans = getVoteCompletedBeans(t)
        mCompletedAdapter.setNewData(voteCompletedBeans)
        requireView().voteBtn.visibility = View.GONE
        requireView().bottomPrompt.visibility = View.INVISIBLE
    }

    /**
     * 根据一个[Survey]，转为一个[VoteCompletedBean]的集合
     */
    fun getVoteCompletedBeans(t: Survey): ArrayList<VoteCompletedBean> {
        // Builds one bean per option, taking its count from result at the same index, or 0 if
        // missing. It marks the indices in selects as chosen, and sets the adapter's total as a
        // side effect. For example, options A, B, C with result [2, 5] and selects [1] give counts
        // 2, 5 and 0, with B marked and a total of 7.
        val list = arrayListOf<VoteCompletedBean>()
        t.options?.forEachIndexed { index, option ->
            list += VoteCompletedBean(option, index, false, t.result?.get(index) ?: 0)
        }
        t.selects?.forEach {
            list[it].isSelected = true
        }
        //得到总票数
        val resultSum: Int
        var result = 0
        t.result?.forEach {
            result += it
        }
        resultSum = result
        // This runs while the argument to setNewData is being built, so the total is already set
        // when rows bind.
        mCompletedAdapter.mCompletedNum = resultSum

        return list
    }

    override fun loadData(isRefresh: Boolean) {
    }
}
