/*
 * Shows a three-column grid of games on a registration step and moves to real-name entry once the
 * user taps a game after accepting the agreement. The fragment passes itself to its
 * WelcomeViewModel as the WelcomePresenter. loadData asks that model for games, and the lists come
 * back through injectData into the adapter. The RegisterViewModel is shared with the host activity
 * and stores the chosen game type. Its presenter then switches fragments.
 */
package com.branoto.mm.view.enter.register.welcome

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.branoto.mm.R
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.helper.utils.decoration.DecorationForVertical
import com.branoto.mm.remote.api.response.register.Game
import com.branoto.mm.remote.api.response.register.WelcomeList
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.enter.register.RegisterViewModel
import com.branoto.mm.view.webview.WebActivity
import com.branoto.mm.viewmodel.BaseViewModel
import com.jaychang.st.SimpleText
import kotlinx.android.synthetic.main.fragment_welcome.*
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class WelcomeFragment : BaseFragment() ,
    WelcomePresenter {
    /**
     * Every non-empty items list in every WelcomeList is appended in order. Null or empty input
     * adds nothing, and addData appends, so each call adds to what is already shown.
     */
    override fun injectData(t: List<WelcomeList>?) {
        if (t?.isNotEmpty() == true){
            for (item in t){
                if (item.items?.isNotEmpty() == true){
                    mAdapter.addData(item.items)
                }
            }
        }
    }

    override fun getLayoutId(): Int  = R.layout.fragment_welcome

    val mAdapter: WelcomeAdapter = WelcomeAdapter(mutableListOf())
    val simpleText: SimpleText by inject()
    /**
     * Passing this through parametersOf matches the Koin definition, so the model's presenter is
     * this fragment.
     */
    val model : WelcomeViewModel
            by viewModel { parametersOf(this) }
    val atyModel :RegisterViewModel
            by sharedViewModel()

    override fun loadData(isRefresh: Boolean) {
        model.getWelGames()
    }

    override fun initView() {
        // Only the first match of the bracketed text becomes blue and clickable. It opens a web
        // page built from the stored apiUrl: for example, "x/api/" becomes "x/pages/agreement".
        simpleText.first("《用户协议》").textColor(R.color.blue_5288C5)
            .onClick(checkDealTv) { _, _, _ ->
                startActivity(WebActivity::class.java,IntentEntry("title","用户协议")
                    ,IntentEntry("url",getSpValue("apiUrl").removeSuffix("api/") + "pages/agreement"))
            }
        checkDealTv.setText(simpleText)
        recyclerView.run {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mAdapter
            layoutManager = GridLayoutManager(context,3,RecyclerView.VERTICAL,false)
            // Both spacing values are dp, converted to pixels for this context.
            addItemDecoration(DecorationForVertical(DensityUtil.dp2pxInt(context,60f),DensityUtil.dp2pxInt(context,30f)))
        }
    }

    override fun getModel(): BaseViewModel = model

    override fun bindListener() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (checkBoxBtn.isChecked){
                val game = adapter.data[position] as Game
                atyModel. saveGameId(game.type)
                atyModel.presenter.showRealNameFragment()
            }else
                toastError(resources.getString(R.string.unchecked_user_deal))
        }
        // The surrounding view toggles the checkbox as well, so the whole area is tappable.
        checkBoxView.setOnClickListener {
            checkBoxBtn.isChecked = !checkBoxBtn.isChecked
        }
    }
}
