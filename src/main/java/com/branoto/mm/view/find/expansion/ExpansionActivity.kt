/*
 * Screen that supplies its layout and owns an ExpansionViewModel, passing itself as the
 * ExpansionPresenter so the model can hand fetched expansion lists back through injectExpansions.
 */
package com.branoto.mm.view.find.expansion

import com.branoto.mm.R
import com.branoto.mm.remote.api.response.find.ExpansionResponse
import com.branoto.mm.view.base.BaseActivity

//拓圈
class ExpansionActivity : BaseActivity(), ExpansionPresenter {

    private val model = ExpansionViewModel(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_expansion
    }

    override fun initView() {

    }

    override fun loadData(isRefresh: Boolean) {

    }

    override fun injectExpansions(t: List<ExpansionResponse>) {

    }
}
