/*
 * Lets the user pick someone to mention: loading the screen asks AtOtherViewModel for the list,
 * and the view model calls back injectData to fill two lists, one of recents or search matches and
 * one of subscribed users. Submitting a search re-queries with a keyword, while deleting or
 * emptying the search text reloads the unfiltered list. Tapping a row in either list posts the
 * chosen name on the event bus, sets result code 2002 and finishes the activity.
 */
package com.branoto.mm.view.secret.at_other

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branoto.mm.R
import com.branoto.mm.helper.component.MyTitleBar
import com.branoto.mm.helper.component.TopSearchView
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.remote.api.response.secret.AtListResponse
import com.branoto.mm.view.base.BaseActivity

class AtOtherActivity : BaseActivity(), AtOtherPresenter {

    /**
     * The view model holds this activity as its presenter and reports back only through injectData
     * and toastError.
     */
    private val model = AtOtherViewModel(this)

    private val mHistoryAdapter = HistoryAdapter()
    private val mSubscribedAdapter = SubscribedAdapter()

    /**
     * Every load, refresh or not, requests the list with no keyword.
     */
    override fun loadData(isRefresh: Boolean) = model.getAtList()

    override fun getLayoutId(): Int = R.layout.activity_at_other

    override fun initView() {
        findViewById<MyTitleBar>(R.id.titleBar).setTitle("@他人")

        findViewById<TopSearchView>(R.id.topSearch).setAdapter(object : TopSearchView.SearchViewAdapter {

            override fun onDelClickListener() {
                model.getAtList()
            }

            override fun onSearchViewIsEmpty() {
                model.getAtList()
            }

            override fun onSearchViewNotEmpty(content: String) {

            }

            override fun onSearchActionListener(keyword: String) {
                // The keyword travels under the "kw" key, whereas the default empty map sends no
                // filter.
                model.getAtList(HashMap<String, String>().apply {
                    put("kw", keyword)
                })
                closeKeyBoard()
            }
        })
        findViewById<TopSearchView>(R.id.topSearch).setEtHint("输入海鳗昵称")

        findViewById<RecyclerView>(R.id.atHistory).apply {
            adapter = mHistoryAdapter
            layoutManager = LinearLayoutManager(this@AtOtherActivity)
        }

        findViewById<RecyclerView>(R.id.atSubscribed).apply {
            adapter = mSubscribedAdapter
            layoutManager = LinearLayoutManager(this@AtOtherActivity)
        }
    }

    override fun bindListener() {
        super.bindListener()

        // History rows hold plain strings, so the item itself is the posted name; the !! throws if
        // the position has no item.
        mHistoryAdapter.setOnItemClickListener { _, _, position ->
            postEventByRealName(mHistoryAdapter.getItem(position)!!)
            // The result is set before finishThis, so it is in place when the activity closes.
            setResult(2002)
            finishThis()
        }

        // Subscribed rows hold UserSubscribed objects, so only their name field is posted.
        mSubscribedAdapter.setOnItemClickListener { _, _, position ->
            postEventByRealName(mSubscribedAdapter.getItem(position)!!.name)
            setResult(2002)
            finishThis()
        }
    }

    override fun injectData(t: AtListResponse) {
        t.let {
            /** 有搜索结果显示matches */
            if (it.matches != null) {
                // A non-null matches list replaces recents; for example, a load without a keyword
                // that returns null matches shows recents instead.
                mHistoryAdapter.setNewData(it.matches)
            } else {
                mHistoryAdapter.setNewData(it.recents)
            }
            // The subscribed list is replaced on every response, search or not.
            mSubscribedAdapter.setNewData(it.users)
        }
    }

    /**
     * 发送选中用户名的事件
     */
    private fun postEventByRealName(realName: String) {
        // The flag value and the name travel together in one BaseEvent, so subscribers must check
        // flag before reading any.
        EventBusUtil.post(BaseEvent().apply {
            flag = 48
            any = realName
        })
    }
}
