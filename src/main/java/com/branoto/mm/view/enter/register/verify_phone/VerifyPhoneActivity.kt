/*
 * Hosts the phone verification screen by placing one VerifyPhoneFragment into the verifyFrame
 * container when the view is set up; it loads no data of its own.
 */
package com.branoto.mm.view.enter.register.verify_phone

import com.branoto.mm.R
import com.branoto.mm.helper.utils.replaceFragment
import com.branoto.mm.view.base.BaseActivity

class VerifyPhoneActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_verify_phone

    override fun loadData(isRefresh: Boolean) {

    }

    private val mVerifyPhoneFragment = VerifyPhoneFragment()

    override fun initView() {
        replaceFragment(R.id.verifyFrame, mVerifyPhoneFragment, mVerifyPhoneFragment.fragmentTag)
    }

}
