/*
 * Shows the user's sale codes in two tabs and lets the user redeem one, either from a list item or
 * from a typed code. Selecting a tab asks the view model for codes filtered by "unused" or "used",
 * and the result comes back through injectSaleCodes into the adapter. Any redemption goes through
 * model.putUseCode. On success, useSaleCodeSuccess branches on the returned feature and then
 * reloads the current tab. The "suicide" feature calls model.logout, whose callback logoutSucc
 * wipes preferences and returns to login.
 */
package com.branoto.mm.view.find.integral_mall.exchange.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.toast.OperationToastUtil
import com.branoto.mm.helper.utils.ActivityStackManager
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.remote.api.response.user.UseSaleCodeResponse
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.enter.login.LoginActivity
import com.branoto.mm.view.main.mine.setup.info.UserInfoSettingActivity

/**
 * 口令兑换列表
 **/

class ExchangeListActivity : BaseActivity(), ExchangeListPresenter {

    override fun getLayoutId(): Int = R.layout.activity_exchange_list
    /**
     * Built with this activity as its presenter, so the model's results arrive in the override
     * methods below.
     */
    val model = ExchangeListViewModel(presenter = this)
    private val mAdapter = MineSaleCodesAdapter()
    /**
     * One dialog instance serves every item: each click overwrites its title, content and confirm
     * listener before showing it.
     */
    private val mTextConfirmDialog by lazy { TextConfirmDialog() }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@ExchangeListActivity)
        }
        // The listener is attached before the tabs are added, so selecting the first tab in
        // deployTabLayout fires onTabSelected and loads the unused codes.
        bindTabListener()
        deployTabLayout()
    }

    override fun loadData(isRefresh: Boolean) {

    }

    override fun bindListener() {
        super.bindListener()
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.btnExchange) {
                val item = mAdapter.getItem(position)
                // Null items and codes already used are ignored. The item's id, not its label, is
                // what gets sent.
                if (item != null) {
                    if (!item.isUsed) {
                        //只有未被使用的才可以去使用
                        mTextConfirmDialog.apply {
                            mTitle = "确定要使用" + item.label + "吗？"
                            mContent = item.description
                            confirmListener = {
                                model.putUseCode(item.id)
                            }
                        }.show(supportFragmentManager, mTextConfirmDialog.dialogTag)
                    }
                }
            }
        }
        findViewById<TextView>(R.id.toUse).setOnClickListener {
            val code = findViewById<EditText>(R.id.codeEt).text.toString()
            // Only an empty field is rejected; any other text, spaces included, is sent exactly as
            // typed.
            if (code.isNotEmpty()) {
                model.putUseCode(code)
            } else toastError("请输入兑换码")
        }
    }

    override fun injectSaleCodes(t: List<SaleCode>) {
        // Replaces the adapter's whole data set with the codes for the selected tab.
        mAdapter.setNewData(t)
    }

    override fun useSaleCodeSuccess(t: UseSaleCodeResponse) {
        //兑换成功
        val feature = t.feature
        // The checks run in order. For example, feature "lucky7" with origData 10 matches the
        // first branch and toasts experience +10. "name-" prefixes and unknown values only toast
        // success.
        if (feature.startsWith("lucky")) {
            //幸运卡，加经验值
            OperationToastUtil.toastSuccess(this, "兑换成功！经验值+" + t.origData)
        } else if (t.feature == "rename") {
            //改名特权卡
            val string = getSharedPreferences("app", Context.MODE_PRIVATE).getString("SPKEY_USER_PROFILE", "") ?: ""
            // The cached profile JSON is read back, its realName is set to null and it is written
            // again. If nothing is cached, the preference is left alone, but the settings screen
            // still opens.
            val userProfile = if (string.isNotEmpty()) {
                GsonUtil.fromJson(string, UserProfile::class.java)
            } else null
            if (userProfile != null) {
                userProfile.realName = null
                getSpEditor { it.putString("SPKEY_USER_PROFILE", GsonUtil.toJson(userProfile)) }
            }
            startActivity(UserInfoSettingActivity::class.java)
        } else if (t.feature.startsWith("name-")) {
            toastSuccess("兑换成功")
        } else if (t.feature == "suicide") {
            //自杀卡
            model.logout()
        } else {
            toastSuccess("兑换成功")
        }
        // Reloads the list of the currently selected tab after a success.
        model.getMineSaleCode(if (findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition == 1) "used" else "unused")
    }

    /**
     * Runs after model.logout succeeds. It clears the preferences synchronously, and only if
     * commit returns true does it open login, close every other activity and finish this one.
     */
    override fun logoutSucc() {
        val clear = sharedPreferences.edit().clear().commit()
        if (clear) {
            startActivity(LoginActivity::class.java)
            ActivityStackManager.mInstance.killAllExcept(LoginActivity::class.java)
            finishThis()
        }

    }

    /**
     * Both exchange callbacks keep the base presenter's behaviour unchanged.
     */
    override fun exchangeSuccess(codeId: String) {
        super.exchangeSuccess(codeId)
    }

    override fun exchangeFailed() {
        super.exchangeFailed()
    }

    private fun bindTabListener() {
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // Hides the underline of the tab being left; onTabSelected shows it on the new one.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<View>(R.id.line)?.visibility = View.INVISIBLE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Every selection, including the first automatic one, asks the model again rather
                // than keeping each tab's list.
                if (tab == null) return
                tab.customView?.findViewById<View>(R.id.line)?.let { it.visibility = View.VISIBLE }
                log("选择了：" + tab.position)
                //0：未使用；1：已使用
                if (tab.position == 0) {
                    model.getMineSaleCode("unused")
                } else {
                    model.getMineSaleCode("used")
                }
            }
        })
    }

    private fun deployTabLayout() {
        // Adds exactly two tabs with a custom layout. Only index 0 is added as selected, which
        // triggers the initial unused-code load through the listener.
        for (i in 0..1) {
            val tab = findViewById<TabLayout>(R.id.tabLayout).newTab().apply {
                customView = LayoutInflater.from(mContext).inflate(R.layout.tab_integral_mall, null).apply {
                    findViewById<TextView>(R.id.tabTv).text = if (i == 0) "未使用" else "已使用"
                }
            }

            findViewById<TabLayout>(R.id.tabLayout).addTab(tab, i == 0)
        }
    }
}
