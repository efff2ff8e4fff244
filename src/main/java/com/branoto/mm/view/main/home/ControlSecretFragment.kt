/*
 * Callback a host implements to receive god-comment clicks, with both ids and the item wrapper.
 */
package com.branoto.mm.view.main.home

import com.branoto.mm.view.secret.secret_list.SecretParamWrap

interface ControlSecretFragment {

    /**
     * 神回复点击回调
     */
    fun onGodCommentClickListener(
        id: String,
        commentId: String,
        itemWrap: SecretParamWrap
    )

}
