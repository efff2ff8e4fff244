/*
 * Binds each Blocker row in a quick-adapter list: the other party's name as the title, a shielded
 * or unshielded status label, and a rounded-corner avatar loaded through ImageLoader.
 */
package com.branoto.mm.view.main.mine.setup.shield_setting

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.image.CornersImageConfig
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.user.Blocker

class BlockersAdapter : BaseQuickAdapter<Blocker, BaseViewHolder>(R.layout.item_shield_block,ArrayList()){
    override fun convert(helper: BaseViewHolder?, item: Blocker?) {
        // Rows with a null item or holder are left unbound.
        item?.let { mIem->
            helper?.let { mHelper->
                mHelper.setText(R.id.title,mIem.other.name)
                // Only the exact value "Y" shows the shielded label. Any other value, null
                // included, shows the unshielded one.
                mHelper.setText(R.id.status,if(mIem.isShield=="Y") "已屏蔽" else "未屏蔽")
                ImageLoader.loadCorners(
                    mContext,
                    CornersImageConfig.Builder {
                        imageView { mHelper.getView(R.id.icon) }
                        url { mIem.other.avatar }
                    }.build()
                )
            }
        }
    }
}
