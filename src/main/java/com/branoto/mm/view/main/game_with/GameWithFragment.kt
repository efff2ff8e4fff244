/*
 * Fragment that inflates fragment_game_with and asks the base class for a loading view, leaving
 * view setup and data loading empty.
 */
package com.branoto.mm.view.main.game_with

import com.branoto.mm.R
import com.branoto.mm.view.base.BaseFragment

class GameWithFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_game_with
    }

    override fun needLoadingView(): Boolean {
        return true
    }

    override fun initView() {

    }

    override fun loadData(isRefresh: Boolean) {

    }

}
