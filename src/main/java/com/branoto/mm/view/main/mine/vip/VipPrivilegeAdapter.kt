/*
 * Binds each Privilege to an item_vip_privilege row, filling the title and the normal, silver and
 * gold columns, and shades every other row by its layout position.
 */
package com.branoto.mm.view.main.mine.vip

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.remote.api.response.user.vip.Privilege

class VipPrivilegeAdapter : BaseQuickAdapter<Privilege, BaseViewHolder>(R.layout.item_vip_privilege, ArrayList()) {

    override fun convert(helper: BaseViewHolder?, item: Privilege?) {
        // If either argument is null, the recycled row keeps whatever values it last showed.
        item ?: return
        helper ?: return
        helper.setText(R.id.title, item.title)
        helper.setText(R.id.normal, item.normal)
        helper.setText(R.id.silver, item.silver)
        helper.setText(R.id.gold, item.gold)
        // Alternate row backgrounds
        helper.setBackgroundRes(
            R.id.privilegeLayout,
            if (helper.layoutPosition % 2 == 0) R.color.blue_E8F3FF else R.color.white
        )
    }
}
