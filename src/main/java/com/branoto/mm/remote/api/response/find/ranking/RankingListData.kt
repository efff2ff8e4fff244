/*
 * Wraps a labelled list of ItemsItem groups, where the items list may be null.
 */
package com.branoto.mm.remote.api.response.find.ranking

import java.util.ArrayList

data class RankingListData(

    val label: String = "",

    val items: ArrayList<ItemsItem>?
)
