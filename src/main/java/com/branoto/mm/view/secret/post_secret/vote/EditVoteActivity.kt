/*
 * Lets the user build or edit a poll: a title, a list of option texts, a single or multiple choice
 * limit, and a duration. Choices are written straight into mSurvey as the user taps, while option
 * texts live in the adapter's list until saving. On save, that list is copied into mSurvey. Saving
 * and deleting both post an event with flag 3 and then close the screen; saving carries the survey
 * as the payload and deleting carries null. If the starting intent holds a survey under "survey",
 * deploySurvey restores the screen from it.
 */
package com.branoto.mm.view.secret.post_secret.vote

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branoto.mm.R
import com.branoto.mm.helper.dialog.SingleDialogClickListener
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.dialog.single.SingleDialogContent
import com.branoto.mm.helper.dialog.single.SingleListDialog
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.decoration.DecorationForVerticalOnlyTop
import com.branoto.mm.helper.utils.watcher.ItemOnlyETWatcher
import com.branoto.mm.remote.api.request.secret.Survey
import com.branoto.mm.view.base.BaseActivity
import kotlinx.android.synthetic.main.activity_edit_vote.*

class EditVoteActivity : BaseActivity() {

    // Created with this activity as context; it only inflates views later, once the activity is
    // attached.
    val mAdapter: TestAdapter = TestAdapter(this)
    private val mLayoutManager = LinearLayoutManager(this)
    private lateinit var mListenerToSelectTime: SingleDialogClickListener
    private lateinit var mListenerToSelectMostOptions: SingleDialogClickListener
    private val mTimeData = ArrayList<SelectTime>()
    private val mMostOptionData = ArrayList<SelectMostOptions>()
    // One dialog is shared by the duration picker and the choice-limit picker, so each click sets
    // its own listener and data on it before showing it.
    private val mDialog = SingleListDialog<SingleDialogContent>()
    private val mTextConfirmDialog = TextConfirmDialog()

    // Collects the user's choices as they are made; title and options are filled in only when
    // saving.
    private var mSurvey = Survey()

    override fun loadData(isRefresh: Boolean) {

        // Starts a new poll with three blank option rows.
        repeat(3) {
            mAdapter.data.add("")
        }
        mAdapter.notifyDataSetChanged()

        // Duration choices in the numeric units stored in mSurvey.duration, the same units as the
        // 12 and 24 presets.
        listOf(2, 4, 8, 48, 72).forEach {
            mTimeData.add(SelectTime(it))
        }
        mListenerToSelectTime = object : SingleDialogClickListener {
            override fun onSingleClick(position: Int) {
                val content = mTimeData[position].getContent()
                customOption.text = content
                customOption.isSelected = true

                twelveHoursOption.isSelected = false
                roundTheClockOption.isSelected = false
                // Takes the second space-separated word of the item's display text as the number,
                // so the text from getContent must keep the number in that place.
                mSurvey.duration = content.split(" ")[1].toInt()
            }
        }
        mListenerToSelectMostOptions = object : SingleDialogClickListener {
            override fun onSingleClick(position: Int) {
                val content = mMostOptionData[position].getContent()

                multipleOption.text = content
                multipleOption.isSelected = true

                singleOption.isSelected = false

                // Same parsing as the duration picker, for the maximum number of choices.
                mSurvey.limit = content.split(" ")[1].toInt()
            }
        }

        val surv = intent.getSerializableExtra("survey") as Survey?
        if (surv != null) {
            this.mSurvey = surv
            deploySurvey()
        }

    }


    override fun initView() {
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = mLayoutManager
        recyclerView.addItemDecoration(DecorationForVerticalOnlyTop(DensityUtil.dp2pxInt(this, 12f)))

        mDialog.setTitle("点击设置")
        mTextConfirmDialog.setMContent("是否确认清空投票数据？")
        mTextConfirmDialog.setConfirmListener {
            // Uses the same flag as saving; the null payload is what separates clearing the poll
            // from saving it.
            EventBusUtil.post(BaseEvent().apply {
                flag = 3
                any = null
            }).apply {
                finishThis()
            }
        }

        // Starting selection for a new poll; deploySurvey can override it when an existing survey
        // is loaded.
        singleOption.isSelected = true
        twelveHoursOption.isSelected = true
    }

    private fun deploySurvey() {
        voteTitleEt.setText(mSurvey.title)

        // An unset duration (0) is the default 12; any duration other than 12 or 24 is shown as
        // the custom choice.
        when (mSurvey.duration) {
            0, 12 -> selectTwelveHoursOption()
            24 -> selectRoundTheClockOption()
            else -> {
                selectCustomOption()
                customOption.text = SelectTime(mSurvey.duration).getContent()
            }
        }

        // Any limit other than 1 is shown as multiple choice with that count.
        if (mSurvey.limit == 1) {
            selectSingleOption()
        } else {
            selectMultipleOption(mSurvey.limit)
        }

        if (mSurvey.options != null && mSurvey.options!!.isNotEmpty()) {
            // The adapter now shares the survey's own list, so edits to the rows change
            // mSurvey.options directly until save replaces it.
            mAdapter.data = mSurvey.options!!
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun bindListener() {
        addOptionBtn.setOnClickListener {

            // At most 20 option rows, counting blank ones.
            if (mAdapter.itemCount == 20) {
                toastError("已添加到最多选项")
            } else {
                mAdapter.data.add("")
                mAdapter.notifyItemInserted(mAdapter.data.size - 1)

                // Scrolls only when the new last row lies beyond the last visible position.
                if (mAdapter.itemCount - 1 > mLayoutManager.findLastVisibleItemPosition()) {
                    recyclerView.smoothScrollToPosition(mAdapter.itemCount - 1)
                }
            }
        }
        titleBar.setOnBackClickListener {
            finishThis()
        }

        singleOption.setOnClickListener {
            mSurvey.limit = 1

            multipleOption.isSelected = false
            singleOption.isSelected = true
        }
        multipleOption.setOnClickListener {
            val notEmptyOptionCount = getNotEmptyOptionCount()
            // Multiple choice needs at least three filled options, so that a limit of at least 2
            // can stay below the option count.
            if (notEmptyOptionCount < 3) {
                toastError("可用选项少于三个不可设置多选")
            } else {

                mMostOptionData.clear()
                // Offers limits from 2 up to one less than the number of filled options, e.g. 5
                // filled options give 2, 3 and 4.
                for (i in 0..(notEmptyOptionCount - 3)) {
                    mMostOptionData.add(SelectMostOptions(2 + i))
                }

                mDialog.setOnSingleListener(mListenerToSelectMostOptions)
                mDialog.setData(mMostOptionData)
                    .show(supportFragmentManager, "SingleDialog")
            }
        }
        twelveHoursOption.setOnClickListener {
            mSurvey.duration = 12

            twelveHoursOption.isSelected = true
            roundTheClockOption.isSelected = false
            customOption.isSelected = false
        }
        roundTheClockOption.setOnClickListener {
            mSurvey.duration = 24

            roundTheClockOption.isSelected = true
            twelveHoursOption.isSelected = false
            customOption.isSelected = false
        }
        customOption.setOnClickListener {
            mDialog.setOnSingleListener(mListenerToSelectTime)
            mDialog.setData(mTimeData)
                .show(supportFragmentManager, "SingleDialog")
        }

        titleBar.setRightTvClickListener {

            val title = voteTitleEt.text.toString()
            // The title must be 2 to 99 characters long.
            if (title.isEmpty() || title.length < 2) {
                toastError("投票标题至少两个字")
                return@setRightTvClickListener
            } else if (title.length >= 100) {
                toastError("投票标题不能大于100字")
                return@setRightTvClickListener
            }

            // Rechecked on save because options may have been cleared after the limit was picked,
            // e.g. limit 4 with 5 options, then one cleared, leaves 4 and is rejected.
            if (mSurvey.limit > 1 && mSurvey.limit >= getNotEmptyOptionCount()) {
                toastError("多选数量须少于可用选项数")
                return@setRightTvClickListener
            }

            mSurvey.title = title
            // Rebuilt from the adapter in row order, dropping blank rows, so the saved options
            // hold only filled text.
            mSurvey.options = ArrayList()

            for (string in mAdapter.data) {
                if (string.isNotEmpty()) {
                    mSurvey.options?.add(string)
                }
            }

            EventBusUtil.post(
                BaseEvent().apply {
                    flag = 3
                    any = mSurvey
                }
            ).apply {
                finishThis()
            }
        }

        deleteSurvey.setOnClickListener {
            mTextConfirmDialog.show(supportFragmentManager, "TextConfirmDialog")
        }
    }

    private fun selectTwelveHoursOption() {
        twelveHoursOption.isSelected = true
        roundTheClockOption.isSelected = false
        customOption.isSelected = false
    }

    private fun selectRoundTheClockOption() {
        roundTheClockOption.isSelected = true
        twelveHoursOption.isSelected = false
        customOption.isSelected = false
    }

    private fun selectCustomOption() {
        customOption.isSelected = true
        roundTheClockOption.isSelected = false
        twelveHoursOption.isSelected = false
    }

    private fun selectSingleOption() {
        singleOption.isSelected = true
        multipleOption.isSelected = false
    }

    private fun selectMultipleOption(limit: Int) {
        multipleOption.isSelected = true
        singleOption.isSelected = false

        // Keeps the label in step with the limit when a survey is restored.
        multipleOption.text = "最多选择 $limit 项"
    }

    // ==================================================== private logic =====================================================
    // 获取非空选项的个数
    private fun getNotEmptyOptionCount(): Int {
        // Counts rows whose text is not empty; text made only of spaces still counts.
        var count = 0
        for (string in mAdapter.data) {
            if (string.isNotEmpty()) {
                count++
            }
        }

        return count
    }

    override fun getLayoutId(): Int = R.layout.activity_edit_vote

    // Holds one string per option row, and the row watchers write back into data as the user
    // types.
    inner class TestAdapter(var context: Context, var data: ArrayList<String> = ArrayList()) : RecyclerView.Adapter<EditVoteVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditVoteVH {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_edit_vote, parent, false)
            return EditVoteVH(inflate)
        }

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: EditVoteVH, position: Int) {
            // Set before setText, so that if the watcher reacts to the new text it writes to this
            // row's index and not to a stale or -1 one.
            holder.dataPosition = position
            holder.et.setText(data[position])
            // Hints number the rows from 1.
            holder.et.hint = "选项 ${position + 1}"
        }
    }

    inner class EditVoteVH(item: View) : RecyclerView.ViewHolder(item) {

        val et: EditText = item.findViewById(R.id.voteOptionEt)
        /**
         * -1 until the first bind; the watcher indexes data with this, so it relies on binding
         * having happened first.
         */
        var dataPosition = -1
        private val etWatcher = ItemOnlyETWatcher {
            // Writes through the activity's mAdapter, not through the adapter that created this
            // holder.
            mAdapter.data[dataPosition] = it
        }

        init {
            et.addTextChangedListener(etWatcher)
        }
    }

}
