/*
 * Renders the plates of the chosen room. The selected plate gets the style-colour title, a visible
 * choice marker and a bottom line. Every other plate gets the other colour, with the marker and
 * line hidden. Each bind sets both branches, so a reused row never keeps an earlier plate's
 * highlighting.
 */
package com.branoto.mm.view.secret.post_secret.choose_community

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.remote.api.response.room.plate.Plate

class ChooseRoomPlateAdapter : BaseQuickAdapter<Plate,BaseViewHolder>(R.layout.item_choose_room_right) {
    override fun convert(helper: BaseViewHolder?, item: Plate?) {
        item?.apply {
            helper?: return
            val plateTitle: TextView = helper.getView(R.id.plateTitle)
            plateTitle.text = title
            if (itemSelected) {
                plateTitle.setTextColor(ContextCompat.getColor(mContext, R.color.style_color))
            } else {
                plateTitle.setTextColor(ContextCompat.getColor(mContext, R.color.title_black_33))
            }

            if (itemSelected) {
                helper.setVisible(R.id.choosePlate,true)
                helper.setVisible(R.id.bottomLine,true)
            }else{
                helper.setVisible(R.id.choosePlate,false)
                helper.setVisible(R.id.bottomLine,false)
            }
        }
    }

    /**
     * Overrides the list item id with the plate's own id as a Long. The activity sends this value
     * as the chosen plate id. A null item throws NullPointerException.
     */
    override fun getItemId(position: Int):Long{
        return data[position]?.id?.toLong() ?: throw NullPointerException()
    }

    /**
     * Returns the title that travels with the plate id in the choice event; a null item throws
     * NullPointerException.
     */
    fun getItemTitle(position: Int):String{
        return data[position]?.title ?: throw NullPointerException()
    }
}
