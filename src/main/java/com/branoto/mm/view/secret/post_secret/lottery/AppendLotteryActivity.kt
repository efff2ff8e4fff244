/*
 * Edits one prize entry of a lottery and hands it back through an event. loadData reads the cached
 * user options and profile as JSON from the "app" preferences and fills mLotteryOptions, the
 * points display and the default duration and participation. A Lottery passed in the intent then
 * replaces those defaults. The two pickers share one list dialog whose listeners write the chosen
 * value into mLottery. Confirm checks the name and quantity and posts a BaseEvent with flag 4
 * carrying mLottery, while the clear dialog posts the same flag with a null payload.
 */
package com.branoto.mm.view.secret.post_secret.lottery

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.component.MyTitleBar
import com.branoto.mm.helper.dialog.SingleDialogClickListener
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.dialog.single.SingleDialogContent
import com.branoto.mm.helper.dialog.single.SingleListDialog
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.watcher.IsEmptyWatcher
import com.branoto.mm.remote.api.request.secret.Lottery
import com.branoto.mm.remote.api.response.register.DurationItem
import com.branoto.mm.remote.api.response.register.LotteryOptions
import com.branoto.mm.remote.api.response.register.NameItem
import com.branoto.mm.remote.api.response.register.ParticipateItem
import com.branoto.mm.remote.api.response.register.UserOptions
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.find.integral_mall.recharge.IntegralRechargeActivity

class AppendLotteryActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_append_lottery
    private var mUserOptions: UserOptions? = null
    private var mUserProfile: UserProfile? = null
    /**
     * Holds the entry being edited and is what the confirm button posts; it is swapped for the
     * intent's Lottery in loadData, so edits always go to the current instance.
     */
    private var mLottery: Lottery = Lottery()//传递进来的抽奖项
    // Without stored user options every list stays null, so lookups find nothing and the pickers
    // do not open.
    var mLotteryOptions = LotteryOptions(null, null, null)//奖品选项
    private val mTextConfirmDialog = TextConfirmDialog()
    /**
     * One dialog serves both pickers; each opening resets its title, data and listener, so the
     * cast in each listener matches the list set just before showing.
     */
    private val mSingleListDialog: SingleListDialog<SingleDialogContent> = SingleListDialog()
    private val mOnChooseTime: SingleDialogClickListener = object : SingleDialogClickListener {
        override fun onSingleClick(position: Int) {
            // The cast holds because the duration click handler loads mLotteryOptions.duration
            // into the dialog before attaching this listener.
            val item = mSingleListDialog.getItemData(position) as DurationItem
            findViewById<TextView>(R.id.lotteryTime).text = item.label
            mLottery.duration = item.value
        }
    }
    private val mOnChooseParticipate: SingleDialogClickListener = object : SingleDialogClickListener {
        override fun onSingleClick(position: Int) {
            val item = mSingleListDialog.getItemData(position) as ParticipateItem
            val textView = findViewById<TextView>(R.id.participate)
            textView.text = item.label
            mLottery.participate = item.value
        }
    }
    private val mAdapter = LotteryNameAdapter()

    /**
     * The options are read before the intent's Lottery is applied, because deployLottery looks up
     * display labels in mLotteryOptions.
     */
    override fun loadData(isRefresh: Boolean) {
        val userOptionsStr = getSharedPreferences("app", Context.MODE_PRIVATE)
            .getString("SPKEY_USER_OPTIONS", "") ?: ""
        mUserOptions = if (userOptionsStr.isNotEmpty())
            GsonUtil.fromJson(userOptionsStr, UserOptions::class.java)
        else null

        val userProfileStr = getSharedPreferences("app", Context.MODE_PRIVATE)
            .getString("SPKEY_USER_PROFILE", "") ?: ""
        mUserProfile = if (userProfileStr.isNotEmpty())
            GsonUtil.fromJson(userProfileStr, UserProfile::class.java)
        else null
        if (mUserProfile != null) {
            findViewById<TextView>(R.id.showIntegral).text =
                mUserProfile!!.point.toString()
        }
        if (mUserOptions != null) {
            mLotteryOptions = mUserOptions!!.lottery
            // The first duration and participation items become the defaults; with a null list the
            // value falls back to 0.
            mLottery.duration = mLotteryOptions.duration?.get(0)?.value ?: 0
            mLottery.participate = mLotteryOptions.participate?.get(0)?.value ?: 0
            findViewById<TextView>(R.id.lotteryTime).text =
                getDurationToDisplay(mLottery.duration)
            val participateTxt = mLotteryOptions.participate?.get(0)?.label
            val durationTxt = mLotteryOptions.duration?.get(0)?.label
            // Labels are written only when present, so a null list leaves the layout's default
            // text; the duration label set here replaces the lookup result written just above.
            if (participateTxt != null) findViewById<TextView>(R.id.participate).text = participateTxt
            if (durationTxt != null) findViewById<TextView>(R.id.lotteryTime).text = durationTxt
            mAdapter.setNewData(mLotteryOptions.name)
        }

        // The passed entry replaces mLottery outright, discarding the defaults chosen above, and
        // its values are shown through deployLottery.
        val lottery = intent.getSerializableExtra("lottery") as Lottery?
        if (lottery != null) {
            mLottery = lottery
            deployLottery()
        }
    }

    /**
     * Shows the entry's stored values; a duration or participation value missing from the options
     * shows as an empty label.
     */
    private fun deployLottery() {
        findViewById<EditText>(R.id.lotteryTitle).setText(mLottery.name)
        findViewById<EditText>(R.id.lotteryNum).setText(mLottery.num.toString())
        findViewById<TextView>(R.id.lotteryTime).text =
            getDurationToDisplay(mLottery.duration)
        findViewById<TextView>(R.id.participate).text =
            getParticipateToDisplay(mLottery.participate)
    }


    /**
     * 获取时长显示的文本
     * */
    private fun getDurationToDisplay(duration: Int): String {
        // Linear search that returns on the first label whose value matches; for example, with
        // items valued 1 and 7, a duration of 7 gives the second label and 5 gives "".
        mLotteryOptions.duration?.forEach { item: DurationItem ->
            if (item.value == duration) return item.label
        }
        return ""
    }

    /**
     * 获取参与方式显示的文本
     * */
    private fun getParticipateToDisplay(participate: Int): String {
        mLotteryOptions.participate?.forEach { item: ParticipateItem ->
            if (item.value == participate) return item.label
        }
        return ""
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.nameRecycler).adapter = mAdapter
        findViewById<RecyclerView>(R.id.nameRecycler).layoutManager = LinearLayoutManager(this)
        // Clearing posts flag 4 with a null payload, the same flag as confirm, so the receiver can
        // only tell a clear from a save by the null.
        mTextConfirmDialog.setMContent("是否确认清空抽奖数据？")
        mTextConfirmDialog.setConfirmListener {
            EventBusUtil.post(
                BaseEvent().apply {
                    flag = 4
                    any = null
                }
            )
            finishThis()
        }
    }

    override fun bindListener() {
        findViewById<MyTitleBar>(R.id.titleBar).setRightTvClickListener {
            //确认
            val name = findViewById<EditText>(R.id.lotteryTitle).text.toString()
            // The name must be 2 to 15 characters long, counted in UTF-16 chars; the isEmpty check
            // is already covered by the length test.
            if (name.isEmpty() || name.length < 2) {//名称至少两个字
                toastError("奖品名称至少两个字")
                return@setRightTvClickListener
            }
            if (name.length > 15) {
                toastError("奖品名称最多15个字")
                return@setRightTvClickListener
            }
            //奖品名称
            val contain = mLotteryOptions.name?.find { nameItem ->
                nameItem.label == name
            }
            if (contain != null) {
                mLottery.name = contain.value
            } else {
                mLottery.name = name
            }
            //奖品数量
            val numStr = findViewById<EditText>(R.id.lotteryNum).text.toString()
            // Only an empty field is rejected here; the text is then parsed with toInt.
            if (numStr.isEmpty()) {
                toastError("请输入奖品数量")
                return@setRightTvClickListener
            }
            mLottery.num = numStr.toInt()
            EventBusUtil.post(
                BaseEvent().apply {
                    flag = 4
                    any = mLottery
                }
            )
            finishThis()
        }
        findViewById<MyTitleBar>(R.id.titleBar).setOnBackClickListener {
            finishThis()
        }
        findViewById<ImageView>(R.id.deleteLottery).setOnClickListener {
            //弹出清空确认的dlg
            mTextConfirmDialog.show(supportFragmentManager, "TextConfirmDialog")
        }
        findViewById<TextView>(R.id.participate).setOnClickListener {
            // With no options loaded the tap does nothing, so no empty dialog is shown.
            val participate = mLotteryOptions.participate ?: return@setOnClickListener
            mSingleListDialog.apply {
                setTitle("选择参与方式")
                setData(participate)
                setOnSingleListener(mOnChooseParticipate)
            }.show(supportFragmentManager, "SingleListDialog")
        }
        findViewById<TextView>(R.id.lotteryTime).setOnClickListener {
            val duration = mLotteryOptions.duration ?: return@setOnClickListener
            mSingleListDialog.apply {
                setTitle("选择开奖时间")
                setData(duration)
                setOnSingleListener(mOnChooseTime)
            }.show(supportFragmentManager, "SingleListDialog")
        }
        // IsEmptyWatcher gets two callbacks that show and hide the preset name list as the title
        // text changes.
        findViewById<EditText>(R.id.lotteryTitle).addTextChangedListener(IsEmptyWatcher({
            findViewById<RecyclerView>(R.id.nameRecycler).visibility = View.VISIBLE
        }, {
            findViewById<RecyclerView>(R.id.nameRecycler).visibility = View.GONE
        }))
        findViewById<EditText>(R.id.lotteryTitle)
            .setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    if (findViewById<EditText>(R.id.lotteryTitle).text.isEmpty()) {
                        findViewById<RecyclerView>(R.id.nameRecycler).visibility = View.VISIBLE
                    } else {
                        findViewById<RecyclerView>(R.id.nameRecycler).visibility = View.GONE
                    }
                } else {
                    findViewById<RecyclerView>(R.id.nameRecycler).visibility = View.GONE
                }
            }
        // Picking a preset fills the title with its label, which confirm later maps back to the
        // preset's value.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            findViewById<EditText>(R.id.lotteryTitle)
                .setText(mAdapter.data[position].label)
        }
        findViewById<TextView>(R.id.toObtainIntegral).setOnClickListener {
            startActivity(IntegralRechargeActivity::class.java)
        }
    }

    /**
     * Renders the preset names from mLotteryOptions.name; it is an inner class so that convert can
     * call the activity's log.
     */
    inner class LotteryNameAdapter : BaseQuickAdapter<NameItem, BaseViewHolder>(R.layout.item_append_lottery_name) {
        override fun convert(helper: BaseViewHolder?, item: NameItem?) {
            // A null item leaves the row's views unchanged.
            if (item != null) {
                helper?.setText(R.id.lotteryName, item.label)
                log("item.value=${item.value}   item.extra=${item.extra}")
            }
        }
    }
}
