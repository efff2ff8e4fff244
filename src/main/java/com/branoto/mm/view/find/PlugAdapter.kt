/*
 * Binds each Plug to an item_find_plug row. Its text goes into plugName, and its iconUrl is loaded
 * into the plugIcon ImageView through ImageLoader.
 */
package com.branoto.mm.view.find

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.find.Plug

class PlugAdapter : BaseQuickAdapter<Plug, BaseViewHolder>(R.layout.item_find_plug) {
    override fun convert(helper: BaseViewHolder?, item: Plug?) {
        // Both parameters are nullable in this override. If either is null, the row is left
        // untouched and keeps whatever a recycled view last showed.
        if (item != null && helper != null) {
            helper.setText(R.id.plugName, item.text)
            ImageLoader.load(mContext, ImageConfigImpl.Builder {
                imageView {
                    helper.getView<ImageView>(R.id.plugIcon)
                }
                url { item.iconUrl }
            }.build())
        }
    }
}
