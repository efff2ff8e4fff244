/*
 * Lists the callbacks DiscoverViewModel uses to hand results to the discover screen: plugs, badge,
 * user profile, online users, and the profile string to be stored in shared preferences.
 */
package com.branoto.mm.view.find

import com.branoto.mm.remote.api.response.find.Plug
import com.branoto.mm.remote.api.response.find.online.UserOnline
import com.branoto.mm.remote.api.response.message.MessageBadge
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseFragPresenter

interface DiscoverPresenter: BaseFragPresenter {
    fun injectPlugs(t: List<Plug>)
    fun injectBadge(t: MessageBadge)
    fun injectUserProfile(t: UserProfile)
    fun saveUserProfileToSP(userProfile: String)
    fun injectFiveOnlineUsers(t: List<UserOnline>)
}
