/*
 * Shows a two-tab screen, with blocked users on tab 0 and blocked keywords on tab 1, in one
 * RecyclerView whose adapter is swapped each time a list arrives. User actions call
 * ShieldSettingViewModel, which answers through the ShieldSettingPresenter methods this class
 * implements. The selected tab is the shared state: onResume, tab selection and the search box
 * each branch on it to decide which list to load and whether a keyword is posted.
 */
package com.branoto.mm.view.main.mine.setup.shield_setting

import androidx.recyclerview.widget.LinearLayoutManager
import com.branoto.mm.R
import com.branoto.mm.helper.component.TopSearchView
import com.branoto.mm.remote.api.response.user.Blocker
import com.branoto.mm.remote.api.response.user.Keyword
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.secret.block.BlockActivity
import kotlinx.android.synthetic.main.activity_shield_setting.*

class ShieldSettingActivity : BaseActivity(), ShieldSettingPresenter {

    // Passes this activity as the presenter, so every network result comes back through the
    // inject, remove and refresh methods below.
    private val model = ShieldSettingViewModel(this)

    override fun getLayoutId(): Int = R.layout.activity_shield_setting

    override fun loadData(isRefresh: Boolean) {
    }


    // Both adapters live as long as the activity. Only one is attached to recyclerView at a time,
    // chosen by whichever inject method ran last.
    val mBlockersAdapter = BlockersAdapter()
    val mShieldWordAdapter = ShieldWordAdapter()
    // The search callback is installed before the tabs are built, but it reads the tab position
    // only when a search is submitted. The starting hint matches tab 0, which deployTabLayout
    // selects.
    override fun initView() {
        initTopSearch()
        myTabLayout.addDefaultListener()
        deployTabLayout()
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
        }
        topSearch.setEtHint("输入用户昵称，搜索并添加")
    }

    override fun bindListener() {
        super.bindListener()
        // Only the del child view is handled here; ShieldWordAdapter registers it on each bound
        // row.
        mShieldWordAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.del -> {
                    val item = mShieldWordAdapter.getItem(position)
                    val word = item?.word ?: ""
                    // A null item sends an empty word. The row is removed only after the server
                    // confirms the delete.
                    model.delKeywords(word)
                }
            }
        }

        // Opens BlockActivity with the blocked user's name and id. On return, onResume reloads the
        // blocker list.
        mBlockersAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mBlockersAdapter.getItem(position)
            if (item != null) {
                startActivity(BlockActivity::class.java, IntentEntry("userName", item.otherName), IntentEntry("userId", item.otherId))
                log("item.otherId=${item.otherId}  item.otherId=${item.otherId}")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The selected tab's list is reloaded on every resume, so the list is current again after
        // returning from BlockActivity.
        if (myTabLayout.currentPosition() == 1) model.getKeywords() else model.getBlockers()
    }

    private fun deployTabLayout() {
        val tabTexts = model.getTabTexts()
        myTabLayout.deployTab(tabTexts.size, false, getTabText = { index -> tabTexts[index] })
        myTabLayout.selectedTabFirst()
        // Tab indices follow the order of getTabTexts: 0 loads blockers and 1 loads keywords.
        // Reselecting a tab does nothing, so it does not reload.
        myTabLayout.addTabSelectedListener(
                selectedMyTab = { position ->
                    when (position) {
                        0 -> {
                            model.getBlockers()
                            topSearch.setEtHint("输入用户昵称，搜索并添加")
                        }
                        1 -> {
                            topSearch.setEtHint("输入关键词，搜索并添加")
                            model.getKeywords()
                        }
                    }
                },
                reselectedMyTab = {})
    }

    private fun initTopSearch() {
        topSearch.setAdapter(object : TopSearchView.SearchViewAdapter {
            override fun onSearchActionListener(keyword: String) {
                // On the blocker tab the entered text is not sent anywhere. Only the keyword tab
                // posts it, and the list is reloaded after the server accepts it.
                if (myTabLayout.currentPosition() == 1) {
                    model.postKeyword(keyword)
                }
                closeKeyBoard()
            }

            override fun onDelClickListener() {
            }

            override fun onSearchViewIsEmpty() {
            }

            override fun onSearchViewNotEmpty(content: String) {
            }
        })
    }

    override fun injectBlockers(t: List<Blocker>) {
        // Reattaching the adapter on each load makes the RecyclerView show the list of the tab
        // that asked for it. setNewData replaces the old rows rather than appending to them.
        recyclerView.adapter = mBlockersAdapter
        mBlockersAdapter.setNewData(t)
    }

    override fun injectKeywords(t: List<Keyword>) {
        recyclerView.adapter = mShieldWordAdapter
        mShieldWordAdapter.setNewData(t)
    }

    override fun removeKeyword(word: String) {
        // Removes the row locally instead of reloading the list. The row is found by its word,
        // since earlier removals may have shifted positions.
        val index = mShieldWordAdapter.data.indexOfFirst { it.word == word }
        // A word that is no longer in the list gives -1 and is skipped, but the success toast
        // still shows.
        if (index >= 0) mShieldWordAdapter.remove(index)
        toastSuccess("删除成功")
    }

    // Called after a keyword is added. It reloads the whole keyword list from the server rather
    // than inserting the word locally.
    override fun refreshKeywords() {
        model.getKeywords()
    }
}
