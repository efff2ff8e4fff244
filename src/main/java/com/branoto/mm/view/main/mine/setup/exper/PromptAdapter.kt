/*
 * Binds each tip string as a numbered row. The number is the holder's adapter position plus one,
 * so position 0 reads "1. …".
 */
package com.branoto.mm.view.main.mine.setup.exper

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R

/**
 * Numbered tips on how to gain experience, e.g. "1. 每日访问并签到".
 */
class PromptAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_exper_prompt) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (item == null || helper == null) return
        helper.setText(R.id.promptText, "${helper.adapterPosition + 1}. $item")
    }
}
