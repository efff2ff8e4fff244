package com.branoto.mm.view.find.integral_mall.detail

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.helper.utils.decoration.DecorationBottomLine
import com.branoto.mm.remote.api.response.user.IntegralItem
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.viewmodel.BaseViewModel

/**
 * 积分明细
 */
class IntegralDetailActivity : BaseActivity(), IntegralDetailPresenter {

    private val model = IntegralDetailViewModel(this)
    private val mAdapter = IntegralDetailAdapter()

    override fun getLayoutId(): Int = R.layout.activity_integral_detail

    override fun getModel(): BaseViewModel? = model

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@IntegralDetailActivity)
            addItemDecoration(DecorationBottomLine())
        }
    }

    override fun loadData(isRefresh: Boolean) {
        model.getIntegralDetail()
    }

    override fun injectIntegralItems(t: List<IntegralItem>) {
        mAdapter.setNewData(t)
    }
}
