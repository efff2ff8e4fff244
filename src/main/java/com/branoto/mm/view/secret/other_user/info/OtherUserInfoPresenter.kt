/*
 * Contract between the info fragment and its view model, adding nothing to BaseFragPresenter.
 */
package com.branoto.mm.view.secret.other_user.info

import com.branoto.mm.view.base.BaseFragPresenter

interface OtherUserInfoPresenter : BaseFragPresenter {
}
