/*
 * Turns an OtherUser into row lists for the info fragment. The game rows come straight from its
 * game fields. The personal rows are four fixed labels paired with gender, constellation, city and
 * age.
 */
package com.branoto.mm.view.secret.other_user.info

import com.branoto.mm.remote.api.LabelAndValueAndName
import com.branoto.mm.remote.api.response.user.OtherUser
import com.branoto.mm.viewmodel.BaseViewModel

class OtherUserInfoViewModel(private val presenter: OtherUserInfoPresenter) : BaseViewModel() {
    /**
     * The !! throws if the game fields are null, so only users that have them may be injected.
     */
    fun getGameData(mOtherUser:OtherUser) : List<LabelAndValueAndName> =
            mOtherUser.gameInfo.fields!!

    fun getPersonData(mOtherUser:OtherUser) : List<LabelAndValueAndName> = arrayListOf(
            LabelAndValueAndName(label = "性别", value = mOtherUser.genderLabel),
            LabelAndValueAndName(label = "星座", value = mOtherUser.constellationLabel),
            LabelAndValueAndName(label = "城市", value = mOtherUser.city),
            LabelAndValueAndName(label = "年龄", value = mOtherUser.ageLabel)
    )
}
