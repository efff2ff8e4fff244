/*
 * Hosts one shared secret-list fragment and changes what it shows by tab. Tabs 0 to 3 load the
 * "approve", "approve2", "delete" and "reported" data, each after setting the fragment's adapter
 * status. initView takes the tab titles from the view model and puts the fragment into
 * managerFrame. loadData reads the "to" intent extra to select a tab and load its data directly.
 */
package com.branoto.mm.view.secret.manager

import com.branoto.mm.R
import com.branoto.mm.helper.utils.replaceFragment
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.secret.secret_list.SecretListFragment
import kotlinx.android.synthetic.main.activity_manager.*

class ManagerActivity : BaseActivity(), ManagerPresenter {

    private val TO_VERIFY = "toVerify"

    private val TO_LICENCE = "toLicence"

    private val TO_REPORTED = "toReported"

    // Created with the activity as its presenter; only its tab titles are used here.
    val model = ManagerViewModel(this)

    // A single fragment instance serves all four tabs, and its "parent" extra is set to this
    // screen's name.
    val mSecretListFragment: SecretListFragment = SecretListFragment().apply {
        injectInitData {
            it.putString("parent", "ManagerActivity")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_manager

    override fun loadData(isRefresh: Boolean) {
        // An absent or unmatched "to" value leaves both the tab and the data unchanged.
        val to = intent.getStringExtra("to")
        if (to == TO_REPORTED) {
            mSecretListFragment.changeAdapterStatus(true)
            myTabLayout.selectTab(3)
            mSecretListFragment.getCurrentData("reported")
        } else if (to == TO_VERIFY){
            myTabLayout.selectTab(1)
            mSecretListFragment.changeAdapterStatus()
            mSecretListFragment.getCurrentData("approve2")
        } else if (to == TO_LICENCE){
            mSecretListFragment.changeAdapterStatus(true)
            myTabLayout.selectTab(0)
            mSecretListFragment.getCurrentData("approve")
        }
    }

    override fun initView() {
        // The first lambda receives the selected tab index; the second is left empty.
        myTabLayout.addTabSelectedListener({
            when (it) {
                0 -> {
                    mSecretListFragment.changeAdapterStatus(true)
                    mSecretListFragment.getCurrentData("approve")
                }
                1 -> {
                    mSecretListFragment.changeAdapterStatus(false, false, false, false)
                    mSecretListFragment.getCurrentData("approve2")
                }
                2 -> {
                    mSecretListFragment.changeAdapterStatus(false, false, true, false)
                    mSecretListFragment.getCurrentData("delete")
                }
                3 -> {
                    mSecretListFragment.changeAdapterStatus(false, false, false, true)
                    mSecretListFragment.getCurrentData("reported")
                }
            }
        }, {

        })
        // Tab count and titles come from the model's list index for index, so its order must match
        // the cases above.
        model.getTabTexts().run {
            myTabLayout.deployTab(this.size) { this[it] }
        }
        replaceFragment(R.id.managerFrame, mSecretListFragment, mSecretListFragment.fragmentTag)
    }
}
