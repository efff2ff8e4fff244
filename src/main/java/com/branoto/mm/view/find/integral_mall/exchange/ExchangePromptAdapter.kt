/*
 * Binds each ExchangePrompt to one item_integral_exchange row, writing prompt and subPrompt into
 * the TextViews with the same ids.
 */
package com.branoto.mm.view.find.integral_mall.exchange

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R

class ExchangePromptAdapter : BaseQuickAdapter<ExchangePrompt, BaseViewHolder>(R.layout.item_integral_exchange) {
    override fun convert(helper: BaseViewHolder?, item: ExchangePrompt?) {
        // A null holder or item leaves the row unbound.
        if (item == null || helper == null) return
        helper.let {
            it.setText(R.id.prompt,item.prompt)
            it.setText(R.id.subPrompt,item.subPrompt)

        }
    }
}
