/*
 * Bottom dialog for choosing a VIP type and a duration, with its radio buttons built from mVipItem
 * and from the chosen item's durations, so mVipItem has to be filled before afterStartDeploy runs.
 * Checking a type button sets mVipType and calls deployHowLong, which rebuilds the duration group
 * for that type. Checking a duration updates mVipDuration and the integralNum text. The join
 * button hands mVipType and mVipDuration to onJoinClickListener and closes the dialog. The other
 * button opens IntegralRechargeActivity.
 */
package com.branoto.mm.helper.dialog

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.Gravity
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.bottom.BottomWidthMatchDialog
import com.branoto.mm.remote.api.response.register.DurationsItem
import com.branoto.mm.remote.api.response.register.VipTypeItem
import com.branoto.mm.view.find.integral_mall.recharge.IntegralRechargeActivity

class JoinVipDialog : BottomWidthMatchDialog() {

    var mTitle = "开通会员"
    var mBottomBtn = "马上开通"

    /**
     * Called with (mVipType, mVipDuration) when the join button is tapped; the default ignores
     * both.
     */
    var onJoinClickListener : (Int,Int) -> Unit = { _ , _ ->}
    var onObtainIntegralClickListener : () -> Unit = {}

    /**
     * 0 means no type was preset, which afterStartDeploy handles by checking the type group's
     * child at index 1.
     */
    var mVipType = 0
    var mVipDuration = 0

    var mVipItem : List<VipTypeItem> = ArrayList()
    var mHowLongItem : List<DurationsItem> = ArrayList()

    /**
     * The type listener maps checked id 1 to Silver and id 2 to Gold; any other id leaves mVipType
     * as it was.
     */
    enum class VipType(val value: Int) {
        Silver(1),
        Gold(2)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_join_vip
    }

    override fun getDialogHeight(): Int {
        return getDpInt(250)
    }

    override fun afterStartDeploy() {
        // Registered before the type buttons are added, so checking one later in this method runs
        // it.
        getView().findViewById<RadioGroup  >(R.id.typeGroup).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: RadioGroup?, checkedId: Int) {
                when(checkedId) {
                    1 -> {
                        mVipType = VipType.Silver.value
                    }
                    2 -> {
                        mVipType = VipType.Gold.value
                    }
                }
                // Takes the first VipTypeItem whose value equals mVipType; if none matches, [0]
                // throws IndexOutOfBoundsException.
                mVipItem.filter { p ->
                    p.value == mVipType
                }[0].let{
                    deployHowLong(it.durations!!) //设置选中项 更改底部开通时间选项卡
                }

                Log.e("测试：","mVipType=$mVipType")
            }
        })

        // One color selector shared by every type button, so checked and unchecked text colors
        // come from the resource.
        val colorStateList: ColorStateList? =
            ContextCompat.getColorStateList(
                context!!,
                R.color.selector_check_tv_color_grey99_white
            )
        for ((index, item) in mVipItem.withIndex()) {
            //根据数据信息 生成单选按钮
            getView().findViewById<RadioGroup  >(R.id.typeGroup).addView(RadioButton(getContext()).apply {
                layoutParams = RadioGroup.LayoutParams(getDpInt(80),getDpInt(25)).apply {
                    marginStart = getDpInt(10)
                }

                text = item.label
                setTextColor(colorStateList)
                // The cast picks the Bitmap constructor, giving an empty drawable so no radio
                // indicator is drawn and only the text and background show.
                buttonDrawable = BitmapDrawable(null as? Bitmap)
                // Ids start at 1, so the first two items get ids 1 and 2, which the listener's
                // cases expect.
                id = index+1
                gravity = Gravity.CENTER
                textSize = 12f
                // Preselects the item whose value equals a preset mVipType; with mVipType 0
                // nothing matches here.
                isChecked = mVipType == item.value
                setBackgroundResource(R.drawable.selector_check_color_white_stylecolor_stroke_99_stylecolor)
            })
        }

        if( mVipType==0 ) {
            (getView().findViewById<RadioGroup>(R.id.typeGroup).getChildAt(1) as RadioButton).isChecked = true
        }

        // Runs deployHowLong once per entry in mHowLongItem, for the item matching mVipType or
        // value 1 while it is still 0; an empty mHowLongItem skips it.
        for ((index, item) in mHowLongItem.withIndex()) {
            mVipItem.filter { p ->
                p.value == if( mVipType==0 ) 1 else mVipType
            }[0].let {
                deployHowLong(it.durations!!)
            }
        }

        getView().findViewById<RadioGroup  >(R.id.howLongGroup).setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: RadioGroup?, checkedId: Int) {
                // Duration button ids equal their list index (see deployHowLong), so checkedId
                // indexes mHowLongItem directly.
                mVipDuration = mHowLongItem[checkedId].value

                getView().findViewById<TextView>(R.id.integralNum).text = mHowLongItem[checkedId].extra.toString()
            }
        })

        // The listener gets the selection as it stands at the tap, before the dialog is dismissed.
        getView().findViewById<TextView>(R.id.toJoin).setOnClickListener {
            onJoinClickListener(mVipType,mVipDuration)
            dismiss()
        }
        getView().findViewById<TextView>(R.id.toObtainIntegral).setOnClickListener {

            // The fade transition is applied through a cast of context to Activity, after the
            // recharge screen is started.
            if( context!=null ) context!!.startActivity(Intent(context!!,IntegralRechargeActivity::class.java))
            (context as Activity).overridePendingTransition(R.anim.aty_fade_in, android.R.anim.fade_out)
        }

        getView().findViewById<TextView>(R.id.title).text = mTitle
        getView().findViewById<TextView>(R.id.toJoin).text = mBottomBtn
    }

    /**
     * Rebuilds the duration buttons for times and keeps the previously checked index. For example,
     * if id 2 was checked, the third new duration is checked; with an empty group, index 0 is
     * used.
     */
    fun deployHowLong(times : List<DurationsItem>) {

        val checkedId = if( getView().findViewById<RadioGroup>(R.id.howLongGroup).childCount>0 )
            getView().findViewById<RadioGroup  >(R.id.howLongGroup).checkedRadioButtonId
        else 0


        // Replaced before the buttons are built so the duration listener looks up the new list.
        mHowLongItem = times

        getView().findViewById<RadioGroup  >(R.id.howLongGroup).removeAllViews()
        val colorStateList: ColorStateList? =
            ContextCompat.getColorStateList(
                context!!,
                R.color.selector_check_tv_color_grey99_white
            )
        for ((index, item) in times.withIndex()) {
            //根据数据信息 生成单选按钮
            getView().findViewById<RadioGroup  >(R.id.howLongGroup).addView(RadioButton(getContext()).apply {
                layoutParams = RadioGroup.LayoutParams(getDpInt(80),getDpInt(25)).apply {
                    marginStart = getDpInt(10)
                }
                text = item.label
                setTextColor(colorStateList)
                buttonDrawable = BitmapDrawable(null as? Bitmap)
                // Zero-based ids, unlike the type buttons, so an id is also the index into
                // mHowLongItem.
                id = index
                gravity = Gravity.CENTER
                textSize = 12f
                isChecked = index == checkedId
                setBackgroundResource(R.drawable.selector_check_color_white_yellow_stroke_99_yellow)
            })
        }

        // For example, a kept index of 1 takes the second new duration's value and shows its
        // extra.
        mVipDuration = mHowLongItem[checkedId].value

        getView().findViewById<TextView>(R.id.integralNum).text = mHowLongItem[checkedId].extra.toString()
    }

}
