/*
 * Holder for tab rows. It creates one QBadgeView per holder, placed at the end and centred
 * vertically, with padding 4.
 */
package com.branoto.mm.view.main.mine

import android.view.Gravity
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder

import q.rorbin.badgeview.QBadgeView

class MineTabHolder(val view: View) : BaseViewHolder(view) {
    var badgeView = QBadgeView(view.context)

    init {
        badgeView.setBadgeGravity(Gravity.END or Gravity.CENTER_VERTICAL)
        badgeView.setBadgePadding(4f, true)
    }
}
