/*
 * Shows the rooms the user has not joined in a three-column grid, and opens the join screen when a
 * room is tapped. The fragment passes itself to the view model as the presenter. loadData asks the
 * model to fetch, and the model calls injectNotJoinedRooms back with the results. initView
 * attaches the adapter before any data arrives.
 */
package com.branoto.mm.view.room.switch_.not_join

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branoto.mm.R
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.helper.utils.decoration.DecorationForVertical
import com.branoto.mm.remote.api.response.room.Room
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.room.join.RoomJoinActivity

class RoomNotJoinedFragment : BaseFragment(), RoomNotJoinedPresenter {

    private val model = RoomNotJoinedViewModel(this)
    private val mAdapter = NotJoinedRoomAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_room_not_joined

    /**
     * isRefresh is ignored, so every call fetches the whole list again.
     */
    override fun loadData(isRefresh: Boolean) {
        model.getUnSubscribeRooms()
    }

    override fun initView() {
        with(view!!.findViewById<RecyclerView>(R.id.notJoinedRecycler)) {
            adapter = mAdapter
            layoutManager = GridLayoutManager(
                mContext,
                3,
                RecyclerView.VERTICAL,
                false
            )
            addItemDecoration(
                DecorationForVertical(
                    DensityUtil.dp2pxInt(mContext, 106f), DensityUtil.dp2pxInt(mContext, 0f)
                )
                    .setParentPaddingLeftAndRight(
                        DensityUtil.dp2pxInt(mContext, 12f)
                    )
            )
        }
    }

    override fun bindListener() {
        super.bindListener()
        // A null item from getItem is skipped. Otherwise the room's label and id are sent along
        // with a fixed "from" value of "join".
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(position)?.let { room ->
                startActivity(
                    RoomJoinActivity::class.java,
                    IntentEntry("roomName", room.label),
                    IntentEntry("roomId", room.id),
                    IntentEntry("from", "join")
                )
            }
        }
    }

    override fun injectNotJoinedRooms(of: List<Room>) {
        // setNewData replaces the list instead of appending, so repeated loads do not duplicate
        // rooms.
        mAdapter.setNewData(of)
    }
}
