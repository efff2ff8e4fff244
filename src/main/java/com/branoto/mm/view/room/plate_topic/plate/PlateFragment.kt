/*
 * Shows plates in a four-column grid grouped under full-width headers, loading them through
 * PlateViewModel, which receives this fragment as its PlatePresenter. loadData takes the room id
 * from the cached profile and asks the model for plates; injectSubscribedPlates replaces the
 * adapter's data. The header button toggles edit mode for the "已订阅" rows, and the delete icon asks
 * the model to update that plate's subscription. deleteFromAdapter and refreshWithEdit update the
 * list afterward. A BaseEvent with flag 21 triggers a reload.
 */
package com.branoto.mm.view.room.plate_topic.plate

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.branoto.mm.R
import com.branoto.mm.helper.annotation.BindEventBus
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.room.plate_topic.plate_detail.PlateDetailActivity
import kotlinx.android.synthetic.main.fragment_plate.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class  PlateFragment : BaseFragment(), PlatePresenter {
    private val mAdapter = PlateAdapter()
    private val model = PlateViewModel(this)
    /**
     * This stays empty until loadData runs. It is reused when opening plate details and in
     * refreshWithEdit.
     */
    private var roomId = ""
    override fun initView() {
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 4, GridLayoutManager.VERTICAL, false)
        (recyclerView.layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Headers span all four columns, so each group starts a new row. For example, a header
            // at position 0 takes 4 cells, and items 1 to 4 fill the next row.
            override fun getSpanSize(position: Int): Int {
                mAdapter.getItem(position)?.run {
                    if (isHeader) return 4
                }
                return 1
            }

        }
        recyclerView.addItemDecoration(PlateDecoration())
        // With no item animator, the full rebinds after edit toggles and removals happen without
        // animation.
        recyclerView.itemAnimator = null
    }

    override fun loadData(isRefresh: Boolean) {

        val str = context?.getSharedPreferences("app", Context.MODE_PRIVATE)
            ?.getString("SPKEY_USER_PROFILE", "") ?: ""
        val userProfile = if (str.isEmpty()) null else GsonUtil.fromJson(str, UserProfile::class.java)

        // If there is no profile or no game info, an empty room id is still passed to the model.
        roomId = userProfile?.gameInfo?.id?:""
        model.getPlates(roomId)
    }


    override fun bindListener() {
        super.bindListener()
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.operateTv -> {
                    // The button's current text, as set by convertHead, decides whether this tap
                    // enters or leaves edit mode.
                    if ((view as TextView).text == "编辑") {
                        mAdapter.isEdit = true
                        log("展示完成")
                        mAdapter.data.forEach {
                            // return@forEach skips headers and null entries the way continue
                            // would.
                            if (it == null || it.isHeader) return@forEach
                            if (it.t != null && it.mGroup == "已订阅") {
                                it.mIsEditable = true
                            }
                        }
                    } else {
                        mAdapter.isEdit = false
                        mAdapter.data.forEach {
                            if (it == null || it.isHeader) return@forEach
                            if (it.t != null && it.mGroup == "已订阅") {
                                it.mIsEditable = false
                            }
                        }


                    }
                    // A full rebind is needed because header text and every row's delete icon
                    // depend on isEdit and mIsEditable.
                    mAdapter.notifyDataSetChanged()

                }
                R.id.itemDel -> {
                    mAdapter.getItem(position)?.also {
                        if (it.mGroup == "已订阅") {
                            val id=it.t.id.toString()
                            // The row position is passed along with the plate id.
                            // deleteFromAdapter removes rows by position.
                            model.putSubscribedStatusToPlate(id,position,false)
                        }
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(position)?.run {
                // Headers have no plate, so only plate rows open the detail screen, passing the
                // plate id and current roomId.
                if (!isHeader) {
                    t?.run {
                        startActivity(
                            PlateDetailActivity::class.java,
                            IntentEntry("plateId",id.toString()),
                            IntentEntry("roomId",roomId)
                        )
                    }
                }

            }
        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_plate

    override fun injectSubscribedPlates(plates: ArrayList<PlateGroupSection>, isEdit: Boolean) {
        // isEdit is set before setNewData so the rebind it triggers already reflects the new mode.
        mAdapter.isEdit = isEdit
        mAdapter.setNewData(plates)
    }

    override fun deleteFromAdapter(id: String, position: Int) {
        mAdapter.remove(position)
    }

    override fun refreshWithEdit() {
        // This reloads plates for the same roomId with true as the extra argument.
        model.getPlates(roomId,true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent) {
        // Events with any other flag are ignored.
        if (event.flag == 21) loadData(true)
    }

}
