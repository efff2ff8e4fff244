/*
 * Shows the user's own or followed secrets by hosting one SecretListFragment and steering it. The
 * intent's subType picks both the title and the list to load, and the top search box reloads that
 * same fragment by keyword.
 */
package com.branoto.mm.view.secret.mine

import com.google.android.material.appbar.AppBarLayout
import com.branoto.mm.R
import com.branoto.mm.helper.component.MyTitleBar
import com.branoto.mm.helper.component.TopSearchView
import com.branoto.mm.helper.utils.replaceFragment
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.secret.secret_list.SecretListFragment
import kotlinx.android.synthetic.main.activity_secret_mine.*

class MineSecretActivity: BaseActivity() {

    // Built with the activity so loadData and the search callbacks all address one instance, which
    // is told its parent is MineSecretActivity.
    private val mSecretListFragment = SecretListFragment().apply {
        injectInitData {
            it.putString("parent", "MineSecretActivity")
        }
    }

    override fun getLayoutId() = R.layout.activity_secret_mine

    override fun loadData(isRefresh: Boolean){
        // A missing extra gives null, which matches neither title branch and is still passed to
        // the fragment.
        val subType = intent.getStringExtra("subType")
        when(subType){
            "mine" -> titleBar.setTitle("我的秘密")
            "follow" -> titleBar.setTitle("关注的秘密")
        }
        mSecretListFragment.getCurrentData(subType)
    }

    override fun initView() {
        initTopSearch()
        appBar.setExpanded(false)
        replaceFragment(R.id.mineSecretFrame, mSecretListFragment, mSecretListFragment.fragmentTag)
    }

    /**
     * 搜索
     */
    private fun initTopSearch(){
        // Clearing or deleting the text reloads without a keyword, and only the search action
        // sends one. Typing alone fetches nothing.
        topSearch.setAdapter(object : TopSearchView.SearchViewAdapter{
            override fun onSearchViewIsEmpty() {
                mSecretListFragment.getCurrentDataByKw()
            }

            override fun onDelClickListener() {
                mSecretListFragment.getCurrentDataByKw()
            }

            override fun onSearchActionListener(keyword: String) {
                mSecretListFragment.getCurrentDataByKw(keyword)
                closeKeyBoard()
            }

            override fun onSearchViewNotEmpty(content: String) {

            }

        })
    }

}
