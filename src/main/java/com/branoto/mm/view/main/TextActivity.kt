/*
 * Screen activity that inflates activity_layout and leaves view setup and data loading empty.
 */
package com.branoto.mm.view.main

import com.branoto.mm.R
import com.branoto.mm.view.base.BaseActivity

class TextActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_layout
    }

    override fun initView() {

    }

    override fun loadData(isRefresh: Boolean) {

    }

}
