/*
 * Callback contract the ranking view model uses to hand fetched tabs and ranking list data back to
 * the screen.
 */
package com.branoto.mm.view.find.ranking

import com.branoto.mm.remote.api.response.find.ranking.RankingListData
import com.branoto.mm.remote.api.response.find.ranking.RankingTab
import com.branoto.mm.view.base.BaseAtyPresenter

interface RankingPresenter : BaseAtyPresenter {

    fun injectRankingTabs(t: List<RankingTab>)

    fun injectRankingList(t: RankingListData)
}
