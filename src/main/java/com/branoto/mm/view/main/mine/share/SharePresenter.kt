/*
 * Callback through which the view model hands fetched share info back to its screen.
 */
package com.branoto.mm.view.main.mine.share

import com.branoto.mm.remote.api.response.share.ShareInfo
import com.branoto.mm.view.base.BaseAtyPresenter

interface SharePresenter : BaseAtyPresenter {
    fun injectShareInfo(t: ShareInfo)
}
