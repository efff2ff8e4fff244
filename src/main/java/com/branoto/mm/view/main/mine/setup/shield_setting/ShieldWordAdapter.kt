/*
 * Binds each Keyword row on the keyword tab: its word goes in the title view, and the del button
 * is registered so the activity's child-click listener receives taps. The adapter starts with an
 * empty mutable list.
 */
package com.branoto.mm.view.main.mine.setup.shield_setting

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.remote.api.response.user.Keyword

class ShieldWordAdapter : BaseQuickAdapter<Keyword, BaseViewHolder>(R.layout.item_shield_keyword, mutableListOf<Keyword>()) {

    override fun convert(helper: BaseViewHolder?, item: Keyword?) {
        item?.let {
            helper?.setText(R.id.title, item.word)
            helper?.addOnClickListener(R.id.del)
        }
    }
}
