/*
 * Binds each SignInBean to one day cell. A signed day is marked selected and gets the success
 * icon. A missed day that can be filled gets the fail icon, and any other day gets the not-yet
 * icon. Today's weekday label is marked selected.
 */
package com.branoto.mm.view.main.mine.sign_in

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R

class SignInAdapter : BaseQuickAdapter<SignInBean, BaseViewHolder>(R.layout.item_sign_in,
        ArrayList()) {
    override fun convert(helper: BaseViewHolder?, item: SignInBean?) {
        if (helper != null && item != null) {
            helper.setText(R.id.weekDay, item.weekDay.week)
            helper.setText(R.id.numberDay, item.weekDay.day)
            helper.getView<View>(R.id.container).isSelected = item.hasSignIn
            // hasSignIn wins over couldFill when both are true.
            helper.setImageResource(R.id.icon, if (item.hasSignIn) R.mipmap.sign_in_success else
                if (item.couldFill) R.mipmap.sign_in_fail else R.mipmap.sign_in_not_yet)
            helper.getView<TextView>(R.id.weekDay).isSelected = item.isToday
            // In this library the flag means visible, so the mask shows only on fillable days.
            helper.setGone(R.id.mask, item.couldFill)
        }
    }
}
