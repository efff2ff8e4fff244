/*
 * Screen for choosing the room and then the plate a secret is posted to. initView reads the intent
 * extras and wires the room and plate lists. loadData asks the view model for rooms, which are
 * handed to injectRooms. Clicking a room selects it, then shows one of three things: its plates if
 * joined, a join prompt if not joined, or a confirm option for the personal entry. Clicking a
 * plate either moves an existing secret or posts the choice as an event, then closes the screen.
 * mLastSelectRoom is the shared record of which room row is selected.
 */
package com.branoto.mm.view.secret.post_secret.choose_community

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branoto.mm.R
import com.branoto.mm.event.ChooseRoomEvent
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.remote.api.response.room.choose.ChooseRoom
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.room.join.RoomJoinActivity

class SecretChooseRoomActivity: BaseActivity(), SecretChooseRoomPresenter{

    /**
     * Preselects the entry whose id equals roomId and records its index. When plateId is set, it
     * also marks the child with that numeric id and shows that room's plates. For example, roomId
     * "12" at index 2 with plateId "3" selects row 2 and marks its plate 3.
     */
    override fun injectRooms(data: List<ChooseRoom>) {
        data.forEachIndexed { index, chooseRoom ->
                if (chooseRoom.id.equals(roomId)) {
                run {
                    chooseRoom.itemSelected = true
                    mLastSelectRoom = index
                    if (plateId.isNotEmpty()) {
                        chooseRoom.children?.forEach {
                            if (it.id.equals(plateId.toInt())) {
                                it.itemSelected = true
                            }
                        }
                    }
                    mPlateAdapter.setNewData(chooseRoom.children)
                }
            }
        }
        // Room data is set after the loop, so the preselected flags are already in place when the
        // rows first bind.
        mRoomAdapter.setNewData(data)
    }

    override fun getLayoutId() =R.layout.activity_secret_choose_community

    /**
     * The model was built with this activity as its presenter.
     */
    override fun loadData(isRefresh: Boolean) {
        model.getRooms()
    }

    val mRoomAdapter = ChooseRoomAdapter()
    val mPlateAdapter = ChooseRoomPlateAdapter()
    /**
     * -1 means no room is selected yet; unSelectItem skips it, and getRoomId needs a real index.
     */
    var mLastSelectRoom = -1
    var plateId:String = ""
    var plateTitle:String = ""
    var roomId:String = ""
    var from:String = ""
    var secretId:String = ""

    override fun initView() {
        // Missing extras become empty strings; an empty plateId skips plate preselection.
        plateId = intent.getStringExtra("plateId")?:""
        plateTitle = intent.getStringExtra("plateTitle")?:""
        roomId = intent.getStringExtra("roomId")?:""
        from = intent.getStringExtra("from")?:""
        secretId = intent.getStringExtra("secretId")?:""


        findViewById<RecyclerView>(R.id.roomRecycler).apply {
            adapter = mRoomAdapter
            layoutManager = LinearLayoutManager(this@SecretChooseRoomActivity)
        }

        findViewById<RecyclerView>(R.id.plateRecycler).apply {
            adapter = mPlateAdapter
            layoutManager = LinearLayoutManager(this@SecretChooseRoomActivity)
        }


    }

    override fun bindListener() {
        super.bindListener()
        // When opened from ManagerActivity, room rows get no click listener, so only a plate in
        // the preset room can be picked.
        if(from!="ManagerActivity") {
            mRoomAdapter.setOnItemClickListener { _, _, position ->
                mRoomAdapter.unSelectItem(mLastSelectRoom)
                mLastSelectRoom = position
                val item = mRoomAdapter.getItem(position)
                item!!.apply {
                    mRoomAdapter.selectItem(this)
                    // A full refresh rebinds both the previously selected row and the new one.
                    mRoomAdapter.notifyDataSetChanged()
                    if (mRoomAdapter.isPlate(this)) {
                        if (mRoomAdapter.isJoined(this)) {
                            showPlateRecycler()
                            // Reached only for a joined room other than the personal entry; null
                            // children throw.
                            mPlateAdapter.setNewData(children ?: throw NullPointerException())
                        } else {
                            joinToRoom(this)
                        }
                    } else {
                        showPersonalOption()
                    }
                }
            }
        }

        mPlateAdapter.setOnItemClickListener { _, view, position ->
            view.findViewById<TextView>(R.id.plateTitle).setTextColor(ContextCompat.getColor(mContext, R.color.style_color))
            if(from == "ManagerActivity"){
                // Moves the secret to the chosen plate; a null item throws NullPointerException.
                model.putMoveSecret(secretId,mPlateAdapter.getItem(position)?.id ?: throw NullPointerException())
            }else {
                val event = BaseEvent()
                // The event carries the selected room id, the plate id and the plate title. It
                // requires mLastSelectRoom to hold a real index.
                event.flag = 5
                event.any = ChooseRoomEvent(
                        mRoomAdapter.getRoomId(mLastSelectRoom),
                        mPlateAdapter.getItemId(position),
                        mPlateAdapter.getItemTitle(position)
                )
                EventBusUtil.post(event)
            }
            finishThis()
        }
    }

    private fun joinToRoom(chooseRoom: ChooseRoom){
        // Hides the plates and shows the join group, with a prompt naming the room's label.
        findViewById<RecyclerView>(R.id.plateRecycler).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.joinPrompt).text = "必须加入${chooseRoom.label}圈，才可以在本圈发帖哦。"
        findViewById<Group>(R.id.joinGroup).visibility = View.VISIBLE
        findViewById<TextView>(R.id.joinBtn).text = "加入"
        // The button opens RoomJoinActivity for this room with from set to "join", then closes
        // this screen.
        findViewById<TextView>(R.id.joinBtn).setOnClickListener {
            startActivity(RoomJoinActivity::class.java,
                    IntentEntry("roomId",chooseRoom.id),
                    IntentEntry("from","join"))
            finishThis()
        }
    }

    private fun showPersonalOption(){
        // Uses the same join group as joinToRoom, but its button confirms the personal choice
        // instead of joining.
        findViewById<RecyclerView>(R.id.plateRecycler).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.joinPrompt).text = "帖子内容仅在个人主页可见，不属于任何圈子。"
        findViewById<Group>(R.id.joinGroup).visibility = View.VISIBLE
        findViewById<TextView>(R.id.joinBtn).text = "确定"
        findViewById<TextView>(R.id.joinBtn).setOnClickListener {
            val event = BaseEvent()
            event.flag = 5
            // The personal choice is sent with plate id -1 and a fixed title in place of a real
            // plate.
            event.any = ChooseRoomEvent(
                    mRoomAdapter.getRoomId(mLastSelectRoom),
                    -1,"个人"
            )
            EventBusUtil.post(event)
            finishThis()
        }
    }

    private fun showPlateRecycler(){
        val joinGroup = findViewById<Group>(R.id.joinGroup)
        // Acts only when the join group is showing; otherwise the visibility of the plate list is
        // left as it is.
        if(joinGroup.visibility == View.VISIBLE){
            findViewById<RecyclerView>(R.id.plateRecycler).visibility = View.VISIBLE
            findViewById<Group>(R.id.joinGroup).visibility = View.GONE
        }
    }

    /**
     * Created during construction, with the activity passed in as its presenter.
     */
    val model :SecretChooseRoomViewModel = SecretChooseRoomViewModel(this)
}
