/*
 * Runs registration as screens stacked in R.id.registerFrame. initView picks the first screen from
 * the "registerState" extra and makes itself the view model's presenter. The show methods push
 * later steps onto the back stack. fragmentCount tracks the shown steps, so the title bar's back
 * button pops one step or, on the first screen, finishes the activity.
 */
package com.branoto.mm.view.enter.register

import com.branoto.mm.R
import com.branoto.mm.helper.component.MyTitleBar
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.enter.register.complete_info.CompleteInfoFragment
import com.branoto.mm.view.enter.register.real_name.RealNameFragment
import com.branoto.mm.view.enter.register.report.ReportFragment
import com.branoto.mm.view.enter.register.welcome.WelcomeFragment
import com.branoto.mm.view.room.choose.RoomChooseActivity
import com.branoto.mm.viewmodel.BaseViewModel
import org.koin.android.ext.android.get
import org.koin.android.viewmodel.ext.android.viewModel

class RegisterActivity : BaseActivity(), RegisterPresenter {

    val model: RegisterViewModel by viewModel()
    override fun getModel(): BaseViewModel = model

    val realNameFragment by lazy { get<RealNameFragment>() }
    val completeInfoFragment by lazy { get<CompleteInfoFragment>() }
    val reportFragment by lazy { get<ReportFragment>() }
    val welcomeFragment by lazy { get<WelcomeFragment>() }

    val TAG_WELCOME = "welcome"
    val TAG_REALNAME = "real_name"
    val TAG_COMPLETE_INFO = "complete_info"
    val TAG_REPORT = "report"
    /**
     * Starts at 1 because the first screen is added without a back stack entry.
     */
    var fragmentCount = 1

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun loadData(isRefresh: Boolean) {

    }

    /**
     * Each show method stacks its step and records it on the back stack. The listener later sets
     * the count to the same value once the commit applies.
     */
    override fun showRealNameFragment() {
        supportFragmentManager.beginTransaction()
            .add(R.id.registerFrame, realNameFragment, TAG_REALNAME)
            .addToBackStack(TAG_REALNAME)
            .commit()
        fragmentCount++
    }

    override fun showCompleteInfoFragment() {
        supportFragmentManager.beginTransaction()
            .add(R.id.registerFrame, completeInfoFragment,TAG_COMPLETE_INFO)
            .addToBackStack(TAG_COMPLETE_INFO)
            .commit()
        fragmentCount++
    }

    override fun showReportFragment() {
        supportFragmentManager.beginTransaction()
            .add(R.id.registerFrame, reportFragment, TAG_REPORT)
            .addToBackStack(TAG_REPORT)
            .commit()
        fragmentCount++
    }

    override fun shouldStatusBarContentDark(): Boolean = true

    override fun initView() {
        model.presenter = this
        // null starts at welcome, "1" at completing info, and "2" skips to room choice. Any other
        // value adds no screen.
        when(intent.getStringExtra("registerState")){
            null -> supportFragmentManager.beginTransaction()
                        .add(R.id.registerFrame, welcomeFragment,TAG_WELCOME)
                        .commit()
            "1" -> supportFragmentManager.beginTransaction()
                        .add(R.id.registerFrame, completeInfoFragment,TAG_COMPLETE_INFO)
                        .commit()
            "2" -> {
                startActivity(RoomChooseActivity::class.java)
                finishThis()
            }
        }

        supportFragmentManager.addOnBackStackChangedListener {
            // Resyncs with the real stack: two pushed steps give 2 entries, so 3.
            fragmentCount = supportFragmentManager.backStackEntryCount + 1
        }

        findViewById<MyTitleBar>(R.id.titleBar).setOnBackClickListener {
            if(fragmentCount == 1){
                finishThis()
            }else {
                supportFragmentManager.popBackStack()
                fragmentCount--
            }
        }
    }

}
