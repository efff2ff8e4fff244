/*
 * Binds each tab's title and icon, plus a badge on the title. A positive count also turns the row
 * blue. The tab titled 关注 gets numFollow appended.
 */
package com.branoto.mm.view.main.mine

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.branoto.mm.R

class MineTabAdapter(var numFollow: Int = 0): BaseQuickAdapter<MineTabBean, MineTabHolder>(R.layout.item_mine_tab) {

    override fun convert(helper: MineTabHolder?, item: MineTabBean?) {
        item ?: return
        helper ?: return

        // Resets the row to white on every bind because holders are reused. Without this, a blue
        // row would stay blue after showing a tab with no positive badge.
        helper.setBackgroundColor(R.id.mineTab, Color.parseColor("#ffffff"))
        val tab = helper.getView<TextView>(R.id.tabName)
        tab.text = item.title
        if (item.badge != null) {
            // For example, badge 3 shows 3 on a blue row. Badge 0 or any negative value sets -1,
            // and null sets 0.
            if (item.badge!! > 0) {
                helper.badgeView.bindTarget(tab).badgeNumber = item.badge!!
                helper.setBackgroundColor(R.id.mineTab, Color.parseColor("#0000ff"))
            } else {
                helper.badgeView.bindTarget(tab).badgeNumber = -1
            }
        } else {
            helper.badgeView.bindTarget(tab).badgeNumber = 0
        }

        // For example, numFollow 5 gives "关注(5)". This setText replaces the text set earlier on
        // tab.
        if (item.title == "关注" && numFollow != 0) {
            helper.setText(R.id.tabName, "${item.title}($numFollow)")
        } else {
            helper.setText(R.id.tabName, item.title)
        }
        helper.setImageResource(R.id.tabIcon, item.iconId)
    }
}
