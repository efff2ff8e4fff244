/*
 * Puts each name string into the row's historyName text. A null item or holder leaves the row as
 * it was.
 */
package com.branoto.mm.view.secret.at_other

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R

/**
 * @描述: @他人的最近/搜索结果（实名）适配器
 */
class HistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_at_history) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (item == null || helper == null) return
        helper.setText(R.id.historyName, item)
    }
}
