/*
 * Callbacks the view model uses to hand the ranking's info and its list entries back to the
 * screen.
 */
package com.branoto.mm.view.find.ranking.detail

import com.branoto.mm.remote.api.response.find.ranking.RankingListData
import com.branoto.mm.remote.api.response.find.ranking.TopsItem
import com.branoto.mm.view.base.BaseAtyPresenter

interface RankingDetailPresenter : BaseAtyPresenter {

    fun injectRankingTypeInfo(t: RankingListData)

    fun injectRankingListItem(t: List<TopsItem>)

}
