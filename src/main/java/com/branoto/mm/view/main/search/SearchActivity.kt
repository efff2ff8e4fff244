/*
 * Runs the search screen: it reads a "filter" extra, asks the model for that filter's details and
 * shows a random stored hint in the search bar. Until injectFilterDetail arrives, the search bar
 * only closes the keyboard on submit. After that, typing fetches hot tips, clearing restores them,
 * and submitting swaps the hot list for a SecretListFragment holding the matching secrets.
 * mFilterDetail is shared state: every query reads its searchFilter, falling back to "". A user
 * card appears when injectUser delivers a user, and event flags 20 and 19 show or hide it.
 */
package com.branoto.mm.view.main.search

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.branoto.mm.R
import com.branoto.mm.helper.annotation.BindEventBus
import com.branoto.mm.helper.component.TopSearchView
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.addFragment
import com.branoto.mm.helper.utils.findFragmentByTag
import com.branoto.mm.helper.utils.hideFragment
import com.branoto.mm.helper.utils.showFragment
import com.branoto.mm.helper.utils.decoration.DecorationHorizontalLineNotFirstAndLast
import com.branoto.mm.remote.api.response.InputTip
import com.branoto.mm.remote.api.response.search.FilterDetail
import com.branoto.mm.remote.api.response.secret.SecretResponse
import com.branoto.mm.remote.api.response.secret.User
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.secret.other_user.OtherUserActivity
import com.branoto.mm.view.secret.secret_list.SecretListFragment
import kotlinx.android.synthetic.main.activity_search.*
import kotlin.random.Random
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class SearchActivity : BaseActivity(), SearchPresenter {
    /**
     * The model is given this activity, which implements SearchPresenter, whose inject methods
     * receive the results.
     */
    private val model = SearchViewModel(this)
    private val mHotAdapter = SearchHotAdapter()
    private var roomId = ""
    private var roomName = ""
    private var mFilter = ""
    /**
     * Null until injectFilterDetail, so any search before then runs with an empty filter.
     */
    var mFilterDetail: FilterDetail? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun loadData(isRefresh: Boolean) {
        // A missing extra becomes "", which is still sent to getPostFilter.
        mFilter = intent.getStringExtra("filter") ?: ""
        log("mFilter====$mFilter")
        model.getPostFilter(mFilter)
        searchView.setEtHint(getInputTip())
    }

    override fun initView() {
        userGroup.visibility = View.GONE
        initTopSearch()
        hotTipsRecycler.layoutManager = LinearLayoutManager(this)
        hotTipsRecycler.adapter = mHotAdapter
        hotTipsRecycler.addItemDecoration(DecorationHorizontalLineNotFirstAndLast())
    }

    /**
     * Placeholder adapter, replaced wholesale once injectFilterDetail installs the real one.
     */
    private fun initTopSearch() {
        searchView.setAdapter(object : TopSearchView.SearchViewAdapter
        {
            override fun onSearchActionListener(keyword: String) {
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

    override fun injectHots(hots: List<String>) {
        mHotAdapter.setNewData(hots)
    }

    override fun bindListener() {
        super.bindListener()
        mHotAdapter.setOnItemClickListener { adapter, view, position ->
            val s = mHotAdapter.getItem(position)!!
            searchView.setTargetContent(s)
            model.getSomeBySearch(s, mFilterDetail?.searchFilter ?: "")
            showSecrets()
        }
        userGroup.setOnClickListener {
            startActivity(OtherUserActivity::class.java, IntentEntry("userId", userId))
        }
    }

    private fun getInputTip(): String {
        // A missing or empty preference skips JSON parsing, so sTip stays null and the hint is "".
        val inputTip = getSharedPreferences("app", Context.MODE_PRIVATE).getString("INPUT_TIP", "") ?: ""
        val sTip = if (inputTip.isNotEmpty()) GsonUtil.fromJson(inputTip, InputTip::class.java) else null
        val tips = mutableListOf<String>()
        // the first tip is added twice so it is picked more often
        sTip?.search?.forEachIndexed { index, s ->
            if (index == 0) tips.add(s)
            tips.add(s)
        }
        if (tips.isEmpty()) return ""
        // With search ["a", "b"], tips becomes ["a", "a", "b"], so "a" is picked with probability
        // 2/3.
        return tips[Random.nextInt(tips.size)]
    }

    /**
     * Created once and reused; it is only attached to secretsFrame on the first showSecrets.
     */
    private var mSecretListFragment = SecretListFragment().apply {
        injectInitData {
            it.putString("parent", "SearchActivity")
        }
    }
    private val TAG_SECERTS_LIST = "SecretListFragment"

    private fun dismissSecrets() {
        // Hidden rather than removed, so the same fragment instance comes back on the next search.
        hideFragment(mSecretListFragment)
        userGroup.visibility = View.GONE
        showHot()
    }

    private fun showSecrets() {
        // The tag check stops the fragment from being added a second time on repeated searches.
        if (findFragmentByTag(TAG_SECERTS_LIST) == null) addFragment(R.id.secretsFrame, mSecretListFragment, TAG_SECERTS_LIST)
        showFragment(mSecretListFragment)
        hotPrompt.visibility = View.GONE
        hotTipsRecycler.visibility = View.GONE
    }


    /**
     * A null result is ignored, so the fragment keeps whatever it showed before.
     */
    override fun injectSecrets(secrets: ArrayList<SecretResponse>?) {
        if (secrets != null) {
            mSecretListFragment.injectSecrets(secrets)
        }
    }


    /**
     * Delivered on the main thread because the handler changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: BaseEvent) {
        log(userGroup.visibility.toString())
        when (event.flag) {
            20 -> {
                // The visibility checks make repeated flags no-ops.
                if (userGroup.visibility == View.GONE) userGroup.visibility = View.VISIBLE
            }
            19 -> {
                if (userGroup.visibility == View.VISIBLE) userGroup.visibility = View.GONE
            }
        }
    }

    /**
     * Stays "" until injectUser runs, and the user card click passes it unchanged.
     */
    var userId = ""

    override fun injectUser(user: User) {
        userGroup.visibility = View.VISIBLE
        ImageLoader.load(
            this,
            ImageConfigImpl.Builder {
                imageView { userIcon }
                url { user.avatar }
            }.build()
        )
        userName.text = user.name
        serverTv.text = "来自${user.server}"
        userLevel.text = "Lv${user.scoreLevel}"
        userId = user.id.toString()
    }

    override fun injectFilterDetail(t: FilterDetail) {
        mFilterDetail = t
        searchView.setAdapter(object : TopSearchView.SearchViewAdapter {
            override fun delSearchLimit(): Boolean {
                // Reports true only when the filter detail carries a label.
                return t.searchFilterLabel != null
            }

            override fun onSearchViewIsEmpty() {
                dismissSecrets()
                getHot()
            }

            override fun onSearchViewNotEmpty(content: String) {
                // A "%" is appended, so typing "ab" requests hot tips for "ab%" under the current
                // searchFilter.
                getHot("$content%")
            }

            override fun onDelClickListener() {
                dismissSecrets()
                getHot()
            }

            override fun onSearchActionListener(keyword: String) {
                model.getSomeBySearch(keyword, mFilterDetail?.searchFilter ?: "")
                showSecrets()
                closeKeyBoard()
            }

            override fun onSearchPromptGone() {
                // Clearing the filter makes later hot tip and secret queries run with "" as the
                // filter.
                mFilterDetail?.searchFilter = ""
                getHot()
            }
        })
        searchView.setSearchPrompt(mFilterDetail?.searchFilterLabel ?: "")
        // Hot tips load immediately only when the detail has a searchFilter; otherwise the list
        // waits for typing or clearing.
        if (mFilterDetail?.searchFilter != null) getHot()
    }

    /**
     * The default empty keyword requests hot tips with no typed prefix.
     */
    private fun getHot(kw: String = "") {
        model.getHotTipsBySearchFilter(mFilterDetail?.searchFilter ?: "", kw)
    }

    private fun showHot() {
        hotPrompt.visibility = View.VISIBLE
        hotTipsRecycler.visibility = View.VISIBLE
    }
}
