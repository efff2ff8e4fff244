/*
 * Declares the callbacks that SetupActivity implements for SetupViewModel: finishing logout,
 * follow-up by tag, caching the profile and delivering IM users.
 */
package com.branoto.mm.view.main.mine.setup

import com.branoto.mm.remote.api.response.user.ImUserResponse
import com.branoto.mm.view.base.BaseAtyPresenter

import java.util.HashMap

interface SetupPresenter : BaseAtyPresenter {

    fun logoutSucc()

    /**
     * 按about处理更新资料后的后续操作
     */
    fun dealWithAbout(about: String)

    fun saveUserProfileToSP(userProfile: String)

    fun injectImUsers(t: HashMap<String, ImUserResponse>)
}
