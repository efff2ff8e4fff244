/*
 * Binds plate sections, using item_plate_group for header rows and item_plate for plate rows. An
 * editable header shows an operate button that reads "完成" while isEdit is true and "编辑" otherwise.
 * Plate rows show a delete icon when the item is editable. The fragment changes isEdit and the
 * items' flags, then rebinds everything and handles the child clicks registered here.
 */
package com.branoto.mm.view.room.plate_topic.plate

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader

class PlateAdapter : BaseSectionQuickAdapter<PlateGroupSection, BaseViewHolder>(R.layout.item_plate, R.layout.item_plate_group, arrayListOf()) {
    /**
     * This flag is only read while binding, so changing it has no visible effect until rows are
     * rebound.
     */
    var isEdit = false
    override fun convertHead(helper: BaseViewHolder?, item: PlateGroupSection?) {
        item?.run {
            helper?.run {
                setText(R.id.groupTv, item.header)
                if (item.mIsEditable) {
                    getView<TextView>(R.id.operateTv).visibility = View.VISIBLE
                    getView<TextView>(R.id.operateTv).text =
                        if (isEdit) "完成"
                        else "编辑"
                    // This sends taps on the button to the fragment's item-child click listener,
                    // which toggles edit mode.
                    addOnClickListener(R.id.operateTv)

                } else
                    setGone(R.id.operateTv, false)

            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: PlateGroupSection?) {
        item?.run {
            helper?.run {
                setText(R.id.plateTitle, item.t.title)
                ImageLoader.loadCircle(mContext, ImageConfigImpl.Builder {
                    url = item.t.avatar
                    imageView = getView<ImageView>(R.id.plateIcon)!!
                }.build())

                if (item.mIsEditable) {
                    getView<ImageView>(R.id.itemDel).visibility = View.VISIBLE
                    addOnClickListener(R.id.itemDel)
                } else
                    getView<ImageView>(R.id.itemDel).visibility = View.GONE

                // In edit mode, every row in the "已订阅" group shows the delete icon even if its own
                // mIsEditable is false. This overrides the GONE set just above.
                if (isEdit && item.mGroup == "已订阅") {
                    getView<ImageView>(R.id.itemDel).visibility = View.VISIBLE
                    addOnClickListener(R.id.itemDel)
                }


            }
        }
    }
}
