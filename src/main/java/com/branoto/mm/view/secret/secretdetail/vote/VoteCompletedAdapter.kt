/*
 * Binds the rows of a finished vote. Each row shows the option text with a voted marker when the
 * user chose it, a progress bar, and the vote count with its percentage. The caller must set
 * mCompletedNum to the total vote count before rows are bound, because both the bar scale and the
 * percentage depend on it.
 */
package com.branoto.mm.view.secret.secretdetail.vote

import android.graphics.drawable.Drawable
import android.widget.CheckBox
import android.widget.ProgressBar
import androidx.core.widget.CompoundButtonCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import java.text.NumberFormat

class VoteCompletedAdapter :
    BaseQuickAdapter<VoteCompletedBean, BaseViewHolder>(R.layout.item_vote_completed) {
    /**
     * Total votes across all options, used as the denominator;
     * VoteDisplayFragment.getVoteCompletedBeans sets it.
     */
    var mCompletedNum = 0
    override fun convert(helper: BaseViewHolder?, item: VoteCompletedBean?) {

        if (helper != null && item != null) {
            helper.setText(
                R.id.title, item.option + if (item.isSelected) {
                    "（已投票）"
                } else {
                    ""
                }
            )

            val checkBox = helper.getView<CheckBox>(R.id.checkBox)
            // Only the user's own choices are enabled and checked, so the other rows look
            // inactive.
            checkBox.isEnabled = item.isSelected
            checkBox.isChecked = item.isSelected
            // Rows are recycled, so the checkbox's original button drawable is cached in the
            // view's tag on first bind; a row that earlier showed vote_selected can then be
            // restored.
            val defaultIcon = checkBox.getTag(R.id.checkBox) as? Drawable
                ?: CompoundButtonCompat.getButtonDrawable(checkBox).also { checkBox.setTag(R.id.checkBox, it) }
            if (item.isSelected) {
                checkBox.buttonDrawable = mContext.getDrawable(R.drawable.vote_selected)
            } else {
                checkBox.buttonDrawable = defaultIcon
            }

            val progressBar = helper.getView<ProgressBar>(R.id.progressBar)
            // The bar is scaled to the total, so an option's share of the votes fills that
            // fraction of the bar.
            progressBar.max = mCompletedNum
            progressBar.progress = item.result
            val instance = NumberFormat.getInstance()
            instance.maximumFractionDigits = 2
            // For example, 3 of 7 votes gives 42.857…, formatted to at most two decimals as 42.86
            // in a dot-decimal locale.
            val percent = instance.format(item.result.toFloat() / mCompletedNum.toFloat() * 100)

            helper.setText(R.id.voteNum, item.result.toString() + "票(" + percent + "%)")

        }
    }
}
