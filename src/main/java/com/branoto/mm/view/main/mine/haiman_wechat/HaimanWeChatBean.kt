/*
 * Wraps a plain label so it can be listed as a SingleDialogContent option.
 */
package com.branoto.mm.view.main.mine.haiman_wechat

import com.branoto.mm.helper.dialog.single.SingleDialogContent

class HaimanWeChatBean(val options: String) : SingleDialogContent {
    override fun getContent() = options
}
