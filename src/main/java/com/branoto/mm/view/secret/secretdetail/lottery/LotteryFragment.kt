/*
 * Shows one lottery's details taken from mLottery, which must be assigned before initView runs;
 * nothing is fetched, so loadData is empty. The title's text and color, the prompt label and the
 * time line all switch on isOpened.
 */
package com.branoto.mm.view.secret.secretdetail.lottery

import android.graphics.Color
import android.widget.TextView

import com.branoto.mm.R
import com.branoto.mm.remote.api.response.secret.Lottery
import com.branoto.mm.view.base.BaseFragment

//抽奖信息页面

class LotteryFragment : BaseFragment() {
    //抽奖
    lateinit var mLottery: Lottery

    override fun getLayoutId(): Int = R.layout.fragment_secret_detail_lottery

    override fun initView() {
        val lottery = mLottery
        // Joins name and count, e.g. name A with num 3 gives "A * 3".
        requireView().findViewById<TextView>(R.id.lotteryTv)
                .text = lottery.name + " * " + lottery.num

        // This is replaced below by the winner floors once the lottery is opened.
        requireView().findViewById<TextView>(R.id.lastTimeTv).text = lottery.leftTime

        requireView().findViewById<TextView>(R.id.title).text = if (lottery.isOpened) {
            requireView().findViewById<TextView>(R.id.title)
                    .setTextColor(Color.parseColor("#999999"))

            requireView().findViewById<TextView>(R.id.lastTimePrompt).text = "中奖楼层 ："
            // 拼接中奖的 # 楼
            var s = ""
            if (mLottery.winners != null) {
                for (winner in mLottery.winners!!) {
                    // Winners [3, 7] give "#3 #7 " with a trailing space; null winners leave the
                    // line empty.
                    s += "#$winner "
                }
            }
            requireView().findViewById<TextView>(R.id.lastTimeTv).text = s
            "抽奖已结束"
        } else {
            requireView().findViewById<TextView>(R.id.title)
                    .setTextColor(Color.parseColor("#4C7AA9"))
            "抽奖进行中"
        }

        requireView().findViewById<TextView>(R.id.joinMethodTv).text = lottery.partLabel
    }

    override fun loadData(isRefresh: Boolean) {
    }
}
