package com.branoto.mm.helper.dialog.wechat

import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.bottom.BottomWidthMatchDialog
import com.branoto.mm.helper.utils.wechat.WeChatShare
import com.branoto.mm.remote.api.response.share.ShareInfo

/**
 * 底部分享框：把 mShareInfo 的链接分享到微信
 */
class ShareDialog : BottomWidthMatchDialog() {

    /**
     * Set before showing; with null nothing is shared.
     */
    var mShareInfo: ShareInfo? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_share
    }

    override fun afterStartDeploy() {
        getView().findViewById<TextView>(R.id.shareWeChat).setOnClickListener {
            val info = mShareInfo
            val context = context
            if (info != null && context != null) {
                WeChatShare.shareWebpage(context, info.link, info.title, info.desc)
            }
            dismiss()
        }
        getView().findViewById<TextView>(R.id.shareCancel).setOnClickListener {
            dismiss()
        }
    }
}
