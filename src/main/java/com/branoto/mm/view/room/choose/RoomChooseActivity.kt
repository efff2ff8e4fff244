/*
 * Sets up a screen that shows RoomNotJoinedFragment in its chooseFrame container and loads no data
 * of its own. The activity also acts as the presenter for its view model.
 */
package com.branoto.mm.view.room.choose

import com.branoto.mm.R
import com.branoto.mm.helper.utils.replaceFragment
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.room.switch_.not_join.RoomNotJoinedFragment

class RoomChooseActivity : BaseActivity(), RoomChoosePresenter {

    private val model = RoomChooseViewModel(this)
    private val mNotJoinedFragment = RoomNotJoinedFragment()

    override fun initView() {
        replaceFragment(R.id.chooseFrame, mNotJoinedFragment, mNotJoinedFragment.fragmentTag)
    }

    override fun getLayoutId(): Int = R.layout.activity_room_choose

    /**
     * Left empty, so a refresh on this screen does nothing.
     */
    override fun loadData(isRefresh: Boolean) {

    }
}
