/*
 * Fragment that inflates the other-user skills layout and leaves data loading and view setup
 * empty.
 */
package com.branoto.mm.view.secret.other_user.skills

import com.branoto.mm.R
import com.branoto.mm.view.base.BaseFragment

class OtherUserSkillsFragment: BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_other_user_skills
    }

    override fun loadData(isRefresh: Boolean) {

    }

    override fun initView() {

    }
}
