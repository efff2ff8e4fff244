/*
 * Builds the action menu for a post from three flags (fromDetail, isMine, isAnonymous), loads it
 * into the inherited single-choice list, and sends a tapped row to the matching
 * OperateSecretDialogAdapter callback. The flags and setDialogAdapter must be set before
 * deployment, because afterStartDeploy reads them once to rebuild the options and reads the
 * lateinit adapter. A tap is resolved by the title stored at the tapped index, so row order and
 * dispatch stay in step whatever order a deploy method uses.
 */
package com.branoto.mm.helper.dialog

import com.branoto.mm.helper.dialog.single.SingleListDialog
import com.branoto.mm.helper.utils.decoration.DecorationVerticalLastMoreWidth
import com.branoto.mm.view.main.home.OperateSecretsOption

class OperateSecretDialog : SingleListDialog<OperateSecretsOption>() {

    private lateinit var mDialogAdapter: OperateSecretDialogAdapter

    /**
     * 是否从详情页打开
     */
    var fromDetail = false

    /**
     * 当前投稿动态是否为自己
     */
    var isMine = false

    /**
     * 当前投稿是否匿名投稿
     */
    var isAnonymous = false

    private val options = ArrayList<OperateSecretsOption>()

    override fun afterStartDeploy() {
        // Reading a lateinit field that was never assigned throws, so a dialog shown without
        // setDialogAdapter fails here at setup rather than on the first tap.
        checkNotNull(mDialogAdapter)
        hideTitle()
        setDecoration(DecorationVerticalLastMoreWidth())

        // The branches cover all eight flag combinations, so options is always rebuilt. For
        // example, fromDetail=false and isMine=true gives the own-list menu whatever isAnonymous
        // is, and isMine=false ignores fromDetail entirely.
        if (fromDetail && isMine && isAnonymous) {
            deployMineDetailAnonymousOption()
        } else if (fromDetail && isMine && !isAnonymous) {
            deployMineDetailOption()
        } else if (!fromDetail && isMine) {
            deployMineListOption()
        } else if (!isMine && isAnonymous) {
            deployOtherAnonymous()
        } else if (!isMine && !isAnonymous){
            deployOtherNotAnonymous()
        }

        injectDataToAdapter()

        setOnSingleListener(object : SingleDialogClickListener {
            override fun onSingleClick(position: Int) {
                mItemClickedDismiss = true
                // Dispatch matches on the row's title, not its position. This is why prepending
                // the top-status row shifts no callbacks.
                when (options[position].title) {
                    CHANGE_TOP_STATUS -> {
                        mDialogAdapter.changeTopStatus()
                    }
                    DEL -> {
                        mDialogAdapter.del()
                    }
                    REPORT -> {
                        mDialogAdapter.report()
                    }
                    BODY -> {
                        mDialogAdapter.body()
                    }
                    EXTEND -> {
                        mDialogAdapter.extend()
                    }
                    BLOCK -> {
                        mDialogAdapter.block()
                    }
                    CANCEL -> {
                        mDialogAdapter.cancel()
                    }
                }
            }
        })

        // The base deployment runs only after the option list and click listener are in place.
        super.afterStartDeploy()
    }

    fun setDialogAdapter(dialogAdapter: OperateSecretDialogAdapter) {
        mDialogAdapter = dialogAdapter
    }

    /**
     * Reuses the five-row own-post list and prepends the top toggle, giving six rows: top, delete,
     * report, body, extend, cancel.
     */
    private fun deployMineDetailOption() {
        deployMineDetailAnonymousOption()
        // 在首位加入置顶选项
        options.add(0, OperateSecretsOption(CHANGE_TOP_STATUS))
    }

    private fun deployMineDetailAnonymousOption() {
        options.clear() // 删除全部选项
        options.add(OperateSecretsOption(DEL))
        options.add(OperateSecretsOption(REPORT))
        options.add(OperateSecretsOption(BODY))
        options.add(OperateSecretsOption(EXTEND))
        options.add(OperateSecretsOption(CANCEL))
    }

    /**
     * Produces the same five rows as the anonymous own-detail menu.
     */
    private fun deployMineListOption() {
        options.clear() // 删除全部选项
        options.add(OperateSecretsOption(DEL))
        options.add(OperateSecretsOption(REPORT))
        options.add(OperateSecretsOption(BODY))
        options.add(OperateSecretsOption(EXTEND))
        options.add(OperateSecretsOption(CANCEL))
    }

    private fun deployOtherNotAnonymous() {
        options.clear() // 删除全部选项
        options.add(OperateSecretsOption(REPORT))
        options.add(OperateSecretsOption(EXTEND))
        options.add(OperateSecretsOption(BLOCK))
        options.add(OperateSecretsOption(CANCEL))
    }

    private fun deployOtherAnonymous() {
        // 删除全部选项
        options.clear()
        options.add(OperateSecretsOption(REPORT))
        options.add(OperateSecretsOption(EXTEND))
        options.add(OperateSecretsOption(CANCEL))
    }

    private fun deployReport() {
        // 删除全部选项
        options.clear()
        options.add(OperateSecretsOption(CANCEL))
    }

    /**
     * Rows show in options order, and that is the index the click listener later reads back from
     * options.
     */
    private fun injectDataToAdapter() {
        mAdapter.setNewData(options)
    }

    /**
     * Each title is both the visible row text and the key the click handler matches, so editing
     * one string changes both.
     */
    private val CHANGE_TOP_STATUS = "置顶/取消动态"
    private val DEL = "删除"
    private val REPORT = "举报"
    private val BODY = "护体"
    private val EXTEND = "推广"
    private val BLOCK = "拉黑"
    private val CANCEL = "取消"

}
