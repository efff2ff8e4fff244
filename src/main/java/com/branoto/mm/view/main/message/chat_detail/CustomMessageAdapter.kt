/*
 * Binds the keyword rows of a template card, showing each item's optional label and its value
 * drawn in the item's own colour.
 */
package com.branoto.mm.view.main.message.chat_detail

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R

class CustomMessageAdapter : BaseQuickAdapter<CustomImTemplateDataItem, BaseViewHolder>(R.layout.childitem_custom_im_message, ArrayList()) {

    override fun convert(helper: BaseViewHolder?, item: CustomImTemplateDataItem?) {
        if (item != null && helper != null) {
            // A null label shows as empty text, without the full-width colon.
            helper.getView<TextView>(R.id.label).text = item.label?.let { it + "：" } ?: ""
            val value = helper.getView<TextView>(R.id.value)
            value.text = item.value
            // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse,
            // so item.color must be in a form such as #RRGGBB.
            value.setTextColor(Color.parseColor(item.color))
        }
    }

}
