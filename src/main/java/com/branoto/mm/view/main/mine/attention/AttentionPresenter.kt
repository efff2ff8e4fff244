/*
 * Callbacks the attention view model uses to hand the follow list and unfollow results back to the
 * screen.
 */
package com.branoto.mm.view.main.mine.attention

import com.branoto.mm.remote.api.response.user.Follower
import com.branoto.mm.view.base.BaseAtyPresenter

interface AttentionPresenter : BaseAtyPresenter {

    fun injectAttentions(t: List<Follower>)

    /**
     * id is the unfollowed user's id.
     */
    fun delFollowSuccess(id : Int)
}
