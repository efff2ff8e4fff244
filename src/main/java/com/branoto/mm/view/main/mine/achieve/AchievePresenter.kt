/*
 * Callbacks through which AchieveActivity receives the loaded profile and the medal list.
 */
package com.branoto.mm.view.main.mine.achieve

import com.branoto.mm.remote.api.response.user.Medal
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseAtyPresenter

interface AchievePresenter : BaseAtyPresenter {

    fun injectUserProfile(t: UserProfile)

    fun injectMedals(t: List<Medal>)
}
