/*
 * Shows a list of secrets inside this screen, titled and filtered by extras from the launching
 * intent, with a search bar above it. initView places the shared SecretListFragment into the
 * secretsFrame container, collapses the app bar and wires up the search bar. loadData reads the
 * subtype and asks the fragment to fetch. Every fetch, including those from search, goes through
 * the same fragment with the stored mSubtype.
 */
package com.branoto.mm.view.main.message.display

import com.google.android.material.appbar.AppBarLayout
import com.branoto.mm.R
import com.branoto.mm.helper.component.MyTitleBar
import com.branoto.mm.helper.component.TopSearchView
import com.branoto.mm.helper.utils.replaceFragment
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.secret.secret_list.SecretListFragment

/**
 * 我的相关秘闻
 * */
class DisplayAboutSecretActivity : BaseActivity() {
    // data
    var mSubtype: String = ""
    /**
     * Created together with the activity, so the fragment added in initView and the one loadData
     * calls are the same object. It is tagged with this activity's name as "parent".
     */
    val mSecretListFragment: SecretListFragment =
        SecretListFragment().apply { injectInitData { it.putString("parent", "DisplayAboutSecretActivity") } }

    override fun loadData(isRefresh: Boolean) {
        // Falls back to "all" when the intent has no subType. The search callbacks reuse this
        // stored value.
        mSubtype = intent.getStringExtra("subType") ?: "all"
        // 设置标题
        findViewById<MyTitleBar>(R.id.titleBar).setTitle(intent.getStringExtra("title") ?: "")
        // 拉取数据
        mSecretListFragment.getCurrentData(mSubtype)
    }

    override fun initView() {
        // fragment
        replaceFragment(
            R.id.secretsFrame,
            mSecretListFragment,
            mSecretListFragment.fragmentTag
        )
        // appbar
        findViewById<AppBarLayout>(R.id.appBar).setExpanded(false)
        // top search view
        initTopSearch()
    }

    private fun initTopSearch() {
        findViewById<TopSearchView>(R.id.topSearch).setAdapter(object : TopSearchView.SearchViewAdapter {
            // Clearing the search box reloads the list for the current subtype with no keyword.
            override fun onDelClickListener() {
                mSecretListFragment.getCurrentData(mSubtype)
            }

            override fun onSearchActionListener(keyword: String) {
                // A search keeps the current subtype and adds the keyword. The keyboard is closed
                // after the request is made.
                mSecretListFragment.getCurrentData(mSubtype, keyword)
                closeKeyBoard()
            }

            // Typing alone does nothing. Only the search action or delete starts a fetch.
            override fun onSearchViewIsEmpty() {
            }

            override fun onSearchViewNotEmpty(content: String) {
            }
        })
        findViewById<TopSearchView>(R.id.topSearch).setEtHint("支持搜索：帖子ID、实名、有图、有语音")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_display_about_secfret
    }
}
