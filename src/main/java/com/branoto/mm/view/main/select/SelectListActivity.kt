/*
 * Shows a city picker made of a sectioned city list beside a letter index. loadData asks
 * SelectListViewModel to parse the bundled city asset, and injectCities flattens the result into
 * both adapters. Tapping an index letter scrolls its group header to the top, and tapping a city
 * posts its name on the event bus and closes the screen.
 */
package com.branoto.mm.view.main.select

import androidx.recyclerview.widget.LinearLayoutManager

import com.branoto.mm.R
import com.branoto.mm.helper.local.json_entity.SelectOption
import com.branoto.mm.helper.local.json_entity.SortCity
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.view.base.BaseActivity

import kotlinx.android.synthetic.main.activity_select_list.*

/**
 * 选择城市
 */
class SelectListActivity : BaseActivity(), SelectListPresenter {
    override fun injectCities(it: List<SortCity>?) {
        // Both lists are cleared first, so a repeated load replaces the data instead of appending
        // to it.
        mSelectData.clear()
        mRightData.clear()
        it?.forEach { sortCity ->
            mSelectData.add(SelectOption(true, sortCity.group))
            // Stores the index of the header just added. If group A holds two cities and B holds
            // one, the list is [A, c1, c2, B, c3] and the index gets (A, 0) and (B, 3). The group
            // name needs at least one character for substring.
            mRightData.add(RightBean(sortCity.group.substring(0, 1), mSelectData.size - 1))
            sortCity.cities.forEach { cityName ->
                mSelectData.add(SelectOption(cityName))
            }
        }
        mSelectAdapter.setNewData(mSelectData)
        mRightAdapter.setNewData(mRightData)
    }

    private val model = SelectListViewModel(this)
    override fun getModel(): SelectListViewModel = model
    override fun getLayoutId() = R.layout.activity_select_list

    override fun loadData(isRefresh: Boolean) {
        model.getLocalCities(assets)
    }

    override fun initView() {
        selectRecycler.apply {
            this.adapter = mSelectAdapter
            this.layoutManager = LinearLayoutManager(this@SelectListActivity)
        }

        rightRecycler.apply {
            this.adapter = mRightAdapter
            this.layoutManager = LinearLayoutManager(this@SelectListActivity)
        }
    }

    override fun bindListener() {
        super.bindListener()
        mRightAdapter.setOnItemClickListener { adapter, view, position ->
            val selectPos = mRightAdapter.getItem(position)?.selectPosition!!
            (selectRecycler.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(selectPos, 0)
        }
        mSelectAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mSelectAdapter.getItem(position)!!
            // Header rows are ignored, and only city rows post flag 53 with the city name before
            // finishing.
            if(!item.isHeader){
                val event = BaseEvent()
                event.flag = 53
                event.any = item.t
                EventBusUtil.post(event)

                finishThis()
            }
        }
    }

    val mSelectAdapter = SelectAdapter()
    val mRightAdapter = RightAdapter()

    val mSelectData = ArrayList<SelectOption>()
    val mRightData = ArrayList<RightBean>()
}
