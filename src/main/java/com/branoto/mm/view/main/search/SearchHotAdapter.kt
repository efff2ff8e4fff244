/*
 * Shows each keyword string unchanged in the row's hotText view. A null item or holder skips
 * binding and leaves the row's earlier text.
 */
package com.branoto.mm.view.main.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R

/**
 * Hot search keywords, one per row.
 */
class SearchHotAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_hot) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (item == null || helper == null) return
        helper.setText(R.id.hotText, item)
    }
}
