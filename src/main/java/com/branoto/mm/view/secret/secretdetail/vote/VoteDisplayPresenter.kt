/*
 * Contract that VoteDisplayViewModel uses to hand a finished Survey back to the vote screen for
 * display.
 */
package com.branoto.mm.view.secret.secretdetail.vote

import com.branoto.mm.remote.api.response.secret.Survey
import com.branoto.mm.view.base.BaseFragPresenter

interface VoteDisplayPresenter : BaseFragPresenter {
    fun showVoteCompleted(t: Survey)
}
