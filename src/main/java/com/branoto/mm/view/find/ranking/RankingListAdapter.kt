/*
 * Binds one ranking category row: its title, plus a stacked avatar view for the users in the
 * category's tops list. The stack view is hidden when tops is empty as well as when it is null.
 * Otherwise its count is set to the size of tops, and each of its image views gets a round avatar
 * with a border, loaded through ImageLoader.
 */
package com.branoto.mm.view.find.ranking

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.component.StackIconView
import com.branoto.mm.helper.image.CircleBorderImageConfig
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.find.ranking.ItemsItem

class RankingListAdapter :
    BaseQuickAdapter<ItemsItem, BaseViewHolder>(R.layout.item_ranking_list, ArrayList()) {

    /**
     * When tops is null, the stack icon is hidden.
     */
    override fun convert(helper: BaseViewHolder?, item: ItemsItem?) {
        // If the holder or item is null, nothing is bound and the row keeps whatever it showed
        // before.
        if (item != null && helper != null) {
            helper.setText(R.id.title, item.label)
            item.tops?.let {
                val stackIconView = helper.getView<StackIconView>(R.id.stackIcon)
                val topsSize = it.size
                if (topsSize > 0) {
                    stackIconView.visibility = View.VISIBLE
                    stackIconView.setNum(topsSize)
                    // The index maps from the end of tops. With three tops, image 0 shows tops[2]
                    // and image 2 shows tops[0]. Each index must stay below topsSize, so mImages
                    // must hold no more views than topsSize after setNum.
                    stackIconView.mImages.forEachIndexed { index, imageView ->
                        imageView as ImageView
                        ImageLoader.loadCircleBorder(
                            mContext,
                            CircleBorderImageConfig.Builder {
                                imageView { imageView }
                                // avatars are shown in reverse order of the list
                                url { it[topsSize - 1 - index].user.avatar }
                                borderWidth {
                                    // Converts 2dp to pixels with the screen density, so at
                                    // density 3 the border is 6px.
                                    TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        2f,
                                        mContext.resources?.displayMetrics
                                    )
                                }
                                borderColor { Color.parseColor("#E5E5E5") }
                            }.build()
                        )
                    }
                } else {
                    // Recycled rows may still show a stack from an earlier item, so an empty list
                    // must hide it explicitly.
                    stackIconView.visibility = View.GONE
                }
            } ?: run {
                // Null tops is hidden for the same reason as an empty list.
                helper.getView<StackIconView>(R.id.stackIcon).visibility = View.GONE
            }
        }
    }
}
