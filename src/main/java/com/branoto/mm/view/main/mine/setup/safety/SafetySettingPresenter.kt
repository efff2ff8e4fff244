/*
 * Callbacks through which SafetySettingViewModel hands back a fetched profile, as an object to
 * show and as JSON to cache.
 */
package com.branoto.mm.view.main.mine.setup.safety

import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseAtyPresenter

interface SafetySettingPresenter : BaseAtyPresenter {

    fun saveUserProfileToSP(userProfile: String)

    fun injectPhone(userProfile: UserProfile)
}
