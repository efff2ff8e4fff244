/*
 * Fills each item_mine_option row with its bean's title, icon and prompt. When the holder or the
 * item is null, the row is left as it was and nothing is bound.
 */
package com.branoto.mm.view.main.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R

class MineOptionAdapter:
    BaseQuickAdapter<MineOptionBean, BaseViewHolder>(R.layout.item_mine_option) {

    override fun convert(helper: BaseViewHolder?, item: MineOptionBean?) {
        item ?: return
        helper ?: return

        helper.setText(R.id.optionTitle, item.title)
        helper.setImageResource(R.id.optionIcon, item.iconId)
        helper.setText(R.id.optionPrompt, item.prompt)
    }
}
