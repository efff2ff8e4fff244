/*
 * Points-mall screen that shows the user's point balance from a profile stored as JSON in shared
 * preferences. It lists sale codes in a two-column grid filtered by the selected tab's category,
 * and links to the exchange, exchange-list, recharge and detail screens. Codes are requested
 * through IntegralMallViewModel when the first tab is selected and nothing is cached yet; after
 * that, tab switches only refilter the cached mData. Every resume asks the model for message
 * badges, and injectCode writes a count into the exchange-list label.
 */
package com.branoto.mm.view.find.integral_mall

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.branoto.mm.R
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.decoration.DecorationForAverageTopBottom
import com.branoto.mm.helper.utils.decoration.DecorationForBorder
import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.find.integral_mall.detail.IntegralDetailActivity
import com.branoto.mm.view.find.integral_mall.exchange.IntegralExchangeActivity
import com.branoto.mm.view.find.integral_mall.exchange.list.ExchangeListActivity
import com.branoto.mm.view.find.integral_mall.recharge.IntegralRechargeActivity

import kotlinx.android.synthetic.main.activity_integral_mall.*

import java.io.Serializable

//积分商城
class IntegralMallActivity : BaseActivity(), IntegralMallPresenter {

    //兑换码数据
    private var mData : MutableList<SaleCode>? = null

    //用户资料
    private lateinit var mUserProfile : UserProfile

    //Adapter
    internal val mAdapter = SaleCodeAdapter()

    /**
     * Built during construction with this activity as presenter, so the model's callbacks reach
     * this instance.
     */
    private val model = IntegralMallViewModel(this)

    /**
     * Tab titles double as the category values that showCode compares with SaleCode.category, so
     * changing either string changes which codes each tab shows.
     */
    private val TYPE_INCREMENT = "增值服务"
    private val TYPE_LUCKY = "经验变色"

    override fun getLayoutId(): Int {
        return R.layout.activity_integral_mall
    }

    override fun loadData(isRefresh: Boolean) {
        val profileJson = getSharedPreferences("app", Context.MODE_PRIVATE).getString("SPKEY_USER_PROFILE", "") ?: ""
        //获取不到userProfile时会抛出异常
        mUserProfile = (if (profileJson.isNotEmpty()){
            GsonUtil.fromJson(profileJson, UserProfile::class.java)
        }else null)!!
        integralBalance.text = mUserProfile.point.toString() //用户的积分
    }

    override fun initView() {
        codeRecycler.adapter = mAdapter
        // Two columns, vertical scrolling, not reversed.
        codeRecycler.layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        codeRecycler.addItemDecoration(DecorationForAverageTopBottom(DensityUtil.dp2pxInt(this, 148f), DensityUtil.dp2pxInt(this, 18f),
        DensityUtil.dp2pxInt(this, 18f)))   //每个item的上下边距
        codeRecycler.addItemDecoration(DecorationForBorder(DensityUtil.dp2pxInt(this, 18f))) //容器的左右边距

        //Tab配置
        bindTabListener()
        deployTabLayout()
    }

    override fun bindListener() {
        super.bindListener()

        mAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(IntegralExchangeActivity::class.java){
                // The clicked SaleCode is passed whole under the "saleCode" extra to
                // IntegralExchangeActivity.
                it.putExtra("saleCode",mAdapter.getItem(position)!! as Serializable)
            }
        }

        toExchangeList.setOnClickListener {
            startActivity(ExchangeListActivity::class.java)
        }

        toObtain.setOnClickListener {
            startActivity(IntegralRechargeActivity::class.java)
        }

        toIntegralDetail.setOnClickListener {
            startActivity(IntegralDetailActivity::class.java)
        }

    }

    override fun onResume() {
        super.onResume()
        // The badge request repeats on every resume, not only when the screen is first created.
        model.getMessageBadges()
    }

    private fun bindTabListener(){
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // When the tab has no custom view, the underline toggle is skipped.
                tab?.customView?.apply {
                    findViewById<View>(R.id.line).visibility = View.INVISIBLE
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) return
                tab.customView?.apply {
                    findViewById<View>(R.id.line).visibility = View.VISIBLE
                }

                log("选择了：${tab.position}")
                // Only the first tab can trigger a network request; the second tab filters
                // whatever is cached, and the adapter receives null if nothing has been loaded.
                if (tab.position == 0){
                    if (mData != null){
                        showCode(TYPE_INCREMENT)
                    }else{
                        model.getExperCode()
                    }
                }else showCode(TYPE_LUCKY)
            }
        })
    }

    override fun injectSaleCodes(codes: MutableList<SaleCode>) {
        // The full list is kept unfiltered, so each later tab switch can refilter it without
        // another request.
        mData = codes
        // Results are shown under the category of the tab selected when they arrive.
        showCode(if (tabLayout.selectedTabPosition == 1) TYPE_LUCKY else TYPE_INCREMENT)
    }

    private fun showCode(type : String){
        // With mData null, the safe call yields null and apply still runs, so the adapter is given
        // null. For example, three cached codes with two in category TYPE_INCREMENT show two items
        // under tab 0.
        mData?.filter { it.category == type }.apply {
            mAdapter.setNewData(this)
        }
    }

    /**配置Tablayout*/
    private fun deployTabLayout(){
        // Builds exactly two tabs; i == 0 marks the first as selected when it is added, which
        // fires the tab listener.
        for (i in 0..1){
            tabLayout.newTab().apply {
                customView = LayoutInflater.from(mContext).inflate(R.layout.tab_integral_mall, null)
                customView!!.findViewById<TextView>(R.id.tabTv).text = if (i == 0) TYPE_INCREMENT else TYPE_LUCKY
                tabLayout.addTab(this, i == 0)
            }
        }
    }

    override fun injectCode(code: Int?) {
        // A null count leaves the label unchanged; a count of 3 produces 兑换记录(3).
        code?.apply { toExchangeList.text = "兑换记录($code)" }
    }

}
