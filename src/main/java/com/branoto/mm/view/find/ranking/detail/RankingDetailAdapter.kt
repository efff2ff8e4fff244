/*
 * Binds one ranked user per row: a rank badge, a circular avatar, the name, the server and the
 * value, all taken from a TopsItem.
 */
package com.branoto.mm.view.find.ranking.detail

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.find.ranking.TopsItem

class RankingDetailAdapter : BaseQuickAdapter<TopsItem, BaseViewHolder>(R.layout.item_rank_nostar) {

    override fun convert(helper: BaseViewHolder?, item: TopsItem?) {
        // A null item or holder leaves the row unbound.
        if (null == item || null == helper) return
        // Rank comes from the holder's adapter position. Positions 0 to 2 get medal backgrounds
        // with no text, and any later position gets a circle showing the 1-based rank, so position
        // 3 shows 4.
        val position = helper.adapterPosition
        helper.getView<TextView>(R.id.numberTv).let {
            // Text is cleared first because holders are recycled: a top-three row reusing the
            // holder from position 7 would otherwise keep its "8".
            it.text = ""
            when (position) {
                0 -> it.setBackgroundResource(R.mipmap.rank_first)
                1 -> it.setBackgroundResource(R.mipmap.rank_second)
                2 -> it.setBackgroundResource(R.mipmap.rank_third)
                else -> {
                    it.setBackgroundResource(R.drawable.bg_circle_80c2fe)
                    it.text = (position + 1).toString()
                }
            }
        }
        ImageLoader.loadCircle(
            mContext, ImageConfigImpl.Builder {
                imageView { helper.getView<ImageView>(R.id.userIcon) }
                url { item.user.avatar }
            }.build()
        )
        helper.setText(R.id.userName, item.user.name)
        helper.setText(R.id.serverTv, item.server)
        helper.setText(R.id.valueTv, item.value)
    }
}
