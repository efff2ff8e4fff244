/*
 * Declares the callbacks ShieldSettingViewModel uses to hand results back to the screen. The view
 * model observes on the main thread, so each callback runs there.
 */
package com.branoto.mm.view.main.mine.setup.shield_setting

import com.branoto.mm.remote.api.response.user.Blocker
import com.branoto.mm.remote.api.response.user.Keyword
import com.branoto.mm.view.base.BaseAtyPresenter

interface ShieldSettingPresenter : BaseAtyPresenter {
    fun injectBlockers(t: List<Blocker>)

    fun injectKeywords(t: List<Keyword>)
    fun removeKeyword(word: String)
    fun refreshKeywords()
}
