/*
 * Contract for the mine fragment's presenter. It takes a profile string to save, and receives a
 * parsed UserProfile and a MessageBadge.
 */
package com.branoto.mm.view.main.mine

import com.branoto.mm.remote.api.response.message.MessageBadge
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseFragPresenter

interface MinePresenter : BaseFragPresenter {
    fun saveUserProfileToSP(profile: String)
    fun injectUserProfile(bean: UserProfile)
    fun injectBadge(bean: MessageBadge)
}
