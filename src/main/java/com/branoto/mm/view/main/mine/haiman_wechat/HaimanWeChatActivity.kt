/*
 * Shows a fixed QR-code image that, when tapped, opens a list dialog offering to save that image
 * to the gallery. The dialog is built lazily on the first tap and reused afterwards, so its
 * options and listener are set up only once. initView and loadData are empty, and all behaviour is
 * wired in bindListener.
 */
package com.branoto.mm.view.main.mine.haiman_wechat

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView

import com.branoto.mm.R
import com.branoto.mm.helper.dialog.SingleDialogClickListener
import com.branoto.mm.helper.dialog.single.SingleDialogContent
import com.branoto.mm.helper.dialog.single.SingleListDialog
import com.branoto.mm.helper.utils.FileHelper
import com.branoto.mm.helper.utils.decoration.DecorationVerticalLastMoreWidth
import com.branoto.mm.view.base.BaseActivity

class HaimanWeChatActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_haiman_wechat
    }

    override fun initView() {

    }

    override fun loadData(isRefresh:Boolean) {

    }

    /**
     * Lazily created, so every tap shows the same dialog instance. Position 0 is the save entry,
     * and the listener does nothing for any other position.
     */
    val mSingleListDialog: SingleListDialog<SingleDialogContent> by lazy {
        val dialog = SingleListDialog<SingleDialogContent>()
        val options = arrayListOf(
            HaimanWeChatBean("保存在相册"),
            HaimanWeChatBean("取消")
        )
        dialog.setData(options)
        dialog.setDecoration(DecorationVerticalLastMoreWidth())
        dialog.hideTitle()
        dialog.setOnSingleListener(object :
            SingleDialogClickListener {
            override fun onSingleClick(position: Int) {
                if (position == 0) {
                    // Decodes the bundled qr_code mipmap through the dialog's resources and hands
                    // it to FileHelper, whose boolean result picks the success or failure toast.
                    val bitmap = BitmapFactory.decodeResource(dialog.resources, R.mipmap.qr_code)
                    if (FileHelper.saveBitmapToGallery(
                            this@HaimanWeChatActivity,
                            bitmap,
                            "haiman_code",
                            "海鳗二维码"
                        )
                    ) {
                        dialog.toastSuccess("保存在相册")
                    } else {
                        toastError("保存失败")
                    }
                }
            }
        })
        dialog
    }

    override fun bindListener() {
        // Runs the base class's listener setup before attaching the QR tap handler.
        super.bindListener()
        findViewById<ImageView>(R.id.qrCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mSingleListDialog.show(supportFragmentManager, mSingleListDialog.dialogTag)
            }
        })
    }


}
