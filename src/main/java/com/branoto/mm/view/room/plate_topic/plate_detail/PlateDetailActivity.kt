/*
 * Shows one plate's page: a header with cover, icon, title, description and a subscribe button, a
 * row of tabs, and a SecretListFragment for the posts. loadData reads the plateId extra and asks
 * PlateDetailViewModel for the plate and its nav tabs. The model answers through the
 * PlateDetailPresenter callbacks: injectPlateDetail sets mPlate and fills the header, and
 * injectTab fills tabsData and builds the tabs. Choosing a "posts" tab posts an event that carries
 * that tab's subType, and headTabs.tag stores the chosen position so a later loadData can select
 * it again.
 */
package com.branoto.mm.view.room.plate_topic.plate_detail

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.branoto.mm.R
import com.branoto.mm.event.SecretListFragmentEvent
import com.branoto.mm.helper.annotation.BindEventBus
import com.branoto.mm.helper.dialog.SquarePromptDialog
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.image.CornersImageConfig
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.DateUtils
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.replaceFragment
import com.branoto.mm.remote.api.response.main.home.SecretsNavTag
import com.branoto.mm.remote.api.response.main.home.SecretsNavTagGroup
import com.branoto.mm.remote.api.response.room.plate.Plate
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.main.search.SearchActivity
import com.branoto.mm.view.secret.post_secret.PostSecretActivity
import com.branoto.mm.view.secret.secret_list.SecretListFragment
import com.branoto.mm.view.webview.WebActivity

import kotlinx.android.synthetic.main.activity_plate_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class PlateDetailActivity : BaseActivity(), PlateDetailPresenter {
	override fun getLayoutId(): Int {
		return R.layout.activity_plate_detail
	}

	lateinit var mPlate : Plate
	/**
	 * The model is given this activity, and its results come back through the overridden presenter
	 * methods below.
	 */
	val model = PlateDetailViewModel(this)
	lateinit var mUserId : String
	val mTextConfirmDialog : TextConfirmDialog by lazy { TextConfirmDialog() }
	/**
	 * The "parent" argument is the same text that postSubType puts into SecretListFragmentEvent.
	 */
	val mSecretListFragment = SecretListFragment().apply {
		injectInitData { arg ->
			arg.putString("parent", "PlateDetailActivity")
		}
	}
	/**
	 * Built lazily on first show, after mPlate is set, so the confirm listener can read mPlate.id.
	 * Its content is replaced by the plate's enterTips, and cancelling finishes the whole
	 * activity.
	 */
	private val mSquarePromptDialog : SquarePromptDialog by lazy {
		SquarePromptDialog().apply {
			mTitle = "进版须知"
			mContent = "两性版块，作为和谐讨论两性之间健康相关话题，严禁发布低俗内容、\n" +
					"情色描述、无关水帖等。违规内容一律删除并禁言！请确认用户已成年并同意以上条\n" +
					"款"
			setCancelListener {
				finish()
			}
			setConfirmListener {
				model.putIntoStatusToPlate(mPlate.id.toString())
			}
			cannotCancel()
		}
	}

	var isShowing : Boolean = true
	override fun initView() {
		replaceFragment(R.id.secretsFrame, mSecretListFragment, mSecretListFragment.fragmentTag)
	}

	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
	}

	override fun bindListener() {
		titleBar.setOnBackClickListener {
			finishThis()
		}

		searchIcon.setOnClickListener {
			// mPlate is only set once injectPlateDetail runs, so clicks before the detail arrives
			// are ignored.
			if (!::mPlate.isInitialized) return@setOnClickListener
			startActivity(SearchActivity::class.java,
				IntentEntry("roomName", mPlate.title),
				IntentEntry("roomId", mPlate.id.toString()),
				IntentEntry("filter", mSecretListFragment.currentFilter)
			)
		}

		toPost.setOnClickListener {
			if (!::mPlate.isInitialized) return@setOnClickListener
			// roomId falls back to an empty string, but plateId is passed as read, possibly null.
			startActivity(PostSecretActivity::class.java,
				IntentEntry("roomId", intent.getStringExtra("roomId") ?: ""),
				IntentEntry("plateTitle", mPlate.title),
				IntentEntry("plateId", intent.getStringExtra("plateId"))
			)
		}

		subscribePlate.setOnClickListener {
			//退订
			if (mPlate.subscribed == true) {
				mTextConfirmDialog.mContent = "你确定要退订「${mPlate.title}」圈？"
				// The listener is set again on each click, so it always uses the current
				// mPlate.id.
				mTextConfirmDialog.setConfirmListener {
					model.putSubscribedStatusToPlate(mPlate.id.toString(), false)
				}
				mTextConfirmDialog.show(supportFragmentManager, "TextConfirmDialog")
			} else {
				model.putSubscribedStatusToPlate(mPlate.id.toString(),true)
			}
		}

		toRefresh.setOnClickListener {
			mSecretListFragment.startRefresh()
		}

		// Each tab's customView is inflated in deployTabLayout, and its "line" view marks the
		// selected tab.
		headTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
			override fun onTabReselected(tab: TabLayout.Tab?) {
				// Reselecting a posts tab sends its subType again without changing headTabs.tag.
				tab?.run {
					val item = tabsData[position]
					item.run {
						if (type == "posts") {
							postSubType(subType)
						}
					}
				}
			}

			override fun onTabUnselected(tab: TabLayout.Tab?) {
				tab?.run {
					customView?.apply {
						findViewById<View>(R.id.line).visibility = View.INVISIBLE
					}
				}
			}

			override fun onTabSelected(tab: TabLayout.Tab?) {
				tab?.run {
					customView?.apply {
						findViewById<View>(R.id.line).visibility = View.VISIBLE
					}
					val item = tabsData[position]
					item.run {
						if (type == "posts") {
							// Only posts tabs are remembered, so after a web tab opens WebActivity
							// the restore in loadData returns to the last posts tab.
							headTabs.tag = position
							postSubType(subType)
						}
						if (type == "web") {
							// For web tabs, subType holds the URL.
							startActivity(WebActivity::class.java, IntentEntry("url", subType))
						}
					}
				}
			}

		})
	}

	override fun loadData(isRefresh: Boolean) {
		val id = intent.getStringExtra("plateId")
		// If no profile is stored, the chain yields null, and toString() turns mUserId into the
		// text "null".
		mUserId = getSharedPreferences("app", Context.MODE_PRIVATE)
			.getString("SPKEY_USER_PROFILE","")
			?.takeIf { it.isNotEmpty() }
			?.run { GsonUtil.fromJson(this, UserProfile::class.java) }?.id.toString()
		model.getPlateDetailById(id)
		model.getStickNavs(id)
		// On reload, selecting the already selected tab fires onTabReselected, which posts that
		// tab's subType again.
		headTabs.run {
			tag?.let { position ->
				selectTab(getTabAt(position as Int))
			}
		}
	}

	/**
	 * Treats lastTime as epoch milliseconds and divides by 86,400,000 ms per day, using integer
	 * division. For example, 8 days gives 8 and returns true, while 6.9 days truncates to 6 and
	 * returns false. Text that is not a number makes toLong throw.
	 */
	private fun isWeekAway(lastTime : String) : Boolean {
		return ((DateUtils.currentTime() - lastTime.toLong()) / (3600000 * 24)) >= 7
	}

	override fun changeSubscribedSuccess(subscribed: Boolean) {
		changeSubscribeStatus(subscribed)
		// After the button is updated, an event with flag 21 goes out on the bus.
		EventBusUtil.post(BaseEvent().apply { flag = 21 })
	}

	/**
	 * The groups are flattened in order, so a tab's position is its index in tabsData.
	 */
	override fun injectTab(t: List<SecretsNavTagGroup>) {
		t.forEach {
			it.items?.forEach {
				tabsData.add(it)
			}
		}
		deployTabLayout()
	}

	/**
	 * Must run before changeSubscribeStatus, which writes to mPlate.
	 */
	override fun injectPlateDetail(t: Plate) {
		mPlate = t
		subscribePlate.visibility = View.VISIBLE
		ImageLoader.loadCorners(this, CornersImageConfig.Builder {
			imageView { roomIcon }
			url { t.avatar }
			radius { DensityUtil.dp2pxInt(this@PlateDetailActivity,8f) }
		}.build())
		ImageLoader.load(this, ImageConfigImpl.Builder {
			imageView { coverBg }
			url { t.cover }
		}.build())
		titleBar.setTitle(t.title)
		plateDesc.text = t.introduce
		headTitleTv.text = t.title
		setupCommunity.visibility = if (t.canAdmin == true) View.VISIBLE else View.GONE
		changeSubscribeStatus(t.subscribed == true)
		if (!t.enterTips.isNullOrEmpty()) {
			mSquarePromptDialog.mContent = t.enterTips!!
			mSquarePromptDialog.show(supportFragmentManager, mSquarePromptDialog.dialogTag)
		}
		// With no tabs loaded yet, the plate's own filter picks the posts. If injectTab runs
		// later, the first added tab fires onTabSelected and posts its own subType.
		if (!t.filter.isNullOrBlank() && tabsData.size == 0) {
			postSubType(t.filter)
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun receiveEvent(event: BaseEvent) {
		when(event.flag) {

		}
	}

	val tabsData = arrayListOf<SecretsNavTag>()

	fun showHead() {
		coverBg.visibility = View.VISIBLE
		roomIcon.visibility = View.VISIBLE
		headTitleTv.visibility = View.VISIBLE
		subscribePlate.visibility = View.VISIBLE
		plateDesc.visibility = View.VISIBLE
	}

	fun hideHead() {
		coverBg.visibility = View.GONE
		roomIcon.visibility = View.GONE
		headTitleTv.visibility = View.GONE
		subscribePlate.visibility = View.GONE
		plateDesc.visibility = View.GONE
	}

	private fun postSubType(subtype : String?) {
		EventBusUtil.post(BaseEvent().apply {
			flag = 16
			any = SecretListFragmentEvent("PlateDetailActivity", subtype)
		})
	}
	private fun changeSubscribeStatus(subscribed : Boolean) {
		if (subscribed) {
			subscribePlate.text = "已订阅"
			subscribePlate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
			subscribePlate.setTextColor(ContextCompat.getColor(this, R.color.hint_grey_cc))
			subscribePlate.setBackgroundResource(R.drawable.bg_corners_4_solid_white_stroke_1_cc)
		} else {
			subscribePlate.text = "订阅"
			subscribePlate.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.plus_white,theme), null, null, null)
			subscribePlate.setTextColor(ContextCompat.getColor(this, R.color.white))
			subscribePlate.setBackgroundResource(R.drawable.bg_corners_4_solid_transparent_stroke_1_white)
		}
		// Keeps mPlate in step, so the next click on subscribePlate chooses between subscribing
		// and the unsubscribe confirmation correctly.
		mPlate.subscribed = subscribed
	}

	private fun deployTabLayout() {
		//无标签时只滚动，有标签时滚动至折叠
		headAppBarLayout.run {
			(this.layoutParams as AppBarLayout.LayoutParams).apply {
				if (tabsData.size == 0) {
					headTabs.visibility = View.GONE
					scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
				} else {
					headTabs.visibility = View.VISIBLE
					scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
				}
				// TabLayout selects the first tab added to an empty layout, which fires
				// onTabSelected and shows that tab's line.
				tabsData.forEach {
					headTabs.newTab().also { tab ->
						val view = LayoutInflater.from(this@PlateDetailActivity).inflate(R.layout.tab_home_head, null)
						tab.customView = view
						view.findViewById<TextView>(R.id.tabTv).text = it.text
						tab.tag = it.text
						headTabs.addTab(tab)
					}
				}
				// Position 0 is stored as the remembered tab, to match that automatic first
				// selection.
				headTabs.tag = 0
			}
		}
	}

}
