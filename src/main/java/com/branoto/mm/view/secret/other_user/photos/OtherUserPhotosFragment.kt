/*
 * A fragment that only inflates the photos layout and binds no views or data.
 */
package com.branoto.mm.view.secret.other_user.photos

import com.branoto.mm.R
import com.branoto.mm.view.base.BaseFragment

class OtherUserPhotosFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_other_user_photos

    override fun initView() {
    }

    override fun loadData(isRefresh: Boolean) {
    }
}
