/*
 * Wraps a TabLayout inflated from my_tab_layout and gives each tab a custom view with text and a
 * line indicator. deployTab fills tabs from a position-to-text function. addTabSelectedListener
 * shows the line on the selected tab, hides it on the others and forwards positions, while the
 * select methods drive the inner TabLayout. Deploy tabs and add a listener before selecting, or no
 * line changes.
 */
package com.branoto.mm.helper.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.branoto.mm.R

/** 封装的 tabLayout */
class MyTabLayout : ConstraintLayout {

    private lateinit var mTabLayout: TabLayout
    private var mCurrentSelectTab = -1

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.my_tab_layout, this)
        mTabLayout = rootView.findViewById(R.id.tabLayout)
    }

    /**
     * @param tabCount tab 数量
     * @param check 为 true 时只添加还没有父布局的 tab
     * @param getTabText tab取文本的匿名函数
     */
    fun deployTab(tabCount: Int, check: Boolean = false, getTabText: (position: Int) -> String) {
        (0 until tabCount).forEach {
            val rootView = LayoutInflater.from(context).inflate(
                R.layout.tab_ranking, null
            )
            val tab = mTabLayout.getTabAt(it) ?: mTabLayout.newTab()
            tab.customView = rootView
            val tabTv = rootView.findViewById<TextView>(R.id.tabTv)
            tabTv.text = getTabText(it)
            if (check) {
                if (tab.parent == null) tab.let { tab -> mTabLayout.addTab(tab, false) }
            } else {
                // Added with false, so no tab becomes selected and no listener fires here.
                mTabLayout.addTab(tab, false)
            }
        }
    }

    fun addTabSelectedListener(
        selectedMyTab: (position: Int) -> Unit,
        reselectedMyTab: (position: Int) -> Unit,
    ) {
        // Each call registers another listener, and all registered ones run on every tab change.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselecting, as reselectCurrentTab does, shows the line again and reports the
            // position to reselectedMyTab.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.let {
                    tab.customView?.let {
                        val line = it.findViewById<View>(R.id.line)
                        line.visibility = View.VISIBLE
                    }
                    reselectedMyTab(it.position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    tab.customView?.let {
                        val line = it.findViewById<View>(R.id.line)
                        line.visibility = View.INVISIBLE
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    mCurrentSelectTab = it.position
                    tab.customView?.let {
                        val line = it.findViewById<View>(R.id.line)
                        line.visibility = View.VISIBLE
                    }
                    selectedMyTab(it.position)
                }
            }
        })
    }

    /**
     * Adds no-op callbacks, so only the line toggling takes effect.
     */
    fun addDefaultListener(){
        addTabSelectedListener({},{})
    }

    fun selectTab(position: Int) {
        mTabLayout.selectTab(mTabLayout.getTabAt(position))
    }

    fun reselectCurrentTab() {
        // Selecting the already selected tab makes TabLayout report a reselection, not a
        // selection.
        mTabLayout.selectTab(mTabLayout.getTabAt(mTabLayout.selectedTabPosition))
    }

    fun currentPosition(): Int = mTabLayout.selectedTabPosition

    fun selectedTabFirst() {
        mTabLayout.selectTab(mTabLayout.getTabAt(0))
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        // TabLayout rebuilds its tabs from the pager adapter here, so call deployTab with check
        // true afterwards to apply custom views.
        mTabLayout.setupWithViewPager(viewPager)
    }
}
