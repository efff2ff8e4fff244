/*
 * Collects a nickname and game-specific profile choices during registration. loadData asks the
 * view model for options for the game id held by the shared RegisterViewModel, and
 * injectGameOption fills the list with the returned fields. Tapping a row opens a two-level or
 * one-level list dialog, chosen by the field's type. The dialog callbacks write the chosen value
 * into the fields map under that field's name and show the label on the row. Clicking a row must
 * come before any callback, because the callbacks read currentItem and currentField, which the row
 * click sets.
 */
package com.branoto.mm.view.enter.register.real_name

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.DoubleDialogLeftClickListener
import com.branoto.mm.helper.dialog.DoubleDialogRightClickListener
import com.branoto.mm.helper.dialog.SingleDialogClickListener
import com.branoto.mm.helper.dialog.double_.DoubleListDialog
import com.branoto.mm.helper.dialog.single.SingleListDialog
import com.branoto.mm.remote.api.request.user.OperateRoomRequest
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.register.DataItem
import com.branoto.mm.remote.api.response.register.FieldsItem
import com.branoto.mm.remote.api.response.register.GameOptions
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.enter.register.RegisterViewModel
import com.branoto.mm.viewmodel.BaseViewModel

import kotlinx.android.synthetic.main.fragment_real_name.view.*

import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class RealNameFragment : BaseFragment(), RealNamePresenter, DoubleDialogLeftClickListener, DoubleDialogRightClickListener, SingleDialogClickListener {

    /**
     * The fragment itself goes to the view model as a constructor parameter, so the view model can
     * call back through RealNamePresenter.
     */
    val model by viewModel<RealNameViewModel> { parametersOf(this) }
    val atyModel by sharedViewModel<RegisterViewModel>()
    val mAdapter = Adapter(arrayListOf())
    lateinit var mGameOptions: GameOptions
    /**
     * Holds dialog selections keyed by field name; its only reader is getOperateRoomRequest, which
     * sends it with the "update" operation.
     */
    var fields: HashMap<String, Any> = HashMap()

    val TYPE_DOUBLE_DIALOG = "picker" //双列表类型
    val TYPE_SIGNLE_DIALOG = "select" //单列表类型
    val TAG_DOUBLE = "double"
    val TAG_SINGLE = "single"
    var currentItem = -1
    var currentField = ""

    var serverValue = "0"   //默认用户没做任何选择
    var roleProf = "0"      //默认用户没做任何选择
    var roleType = "0"      //默认用户没做任何选择

    lateinit var doubleListDialog: DoubleListDialog<DataItem, com.branoto.mm.remote.api.response.register.Child>
    lateinit var selectLeft: DataItem
    lateinit var selectRight: com.branoto.mm.remote.api.response.register.Child
    lateinit var singleListDialog: SingleListDialog<DataItem>
    lateinit var selectSingle: DataItem

    override fun getOperateRoomRequest(): OperateRoomRequest = OperateRoomRequest("update", fields)

    override fun getModel(): BaseViewModel = model

    override fun getLayoutId(): Int = R.layout.fragment_real_name

    override fun loadData(isRefresh: Boolean) {
        model.getGamesOption(atyModel.getGameId())
    }

    override fun initView() {
        view!!.recyclerView.run {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
        }

        doubleListDialog = DoubleListDialog()
        doubleListDialog.setOnLeftClickListener(this)
        doubleListDialog.setOnRightClickListener(this)

        singleListDialog = SingleListDialog()
        singleListDialog.setOnSingleListener(this)
    }

    override fun bindListener() {

        mAdapter.setOnItemClickListener { adapter, view, position ->
            //数据设置到弹窗
            currentItem = position
            // The row's field becomes the target of the next dialog callback; a null data list
            // throws here.
            val currentData = adapter.data[position] as FieldsItem
            currentField = currentData.name

            val type = currentData.type
            // A type other than these two records the row and field but opens no dialog.
            if (type == TYPE_DOUBLE_DIALOG) {
                doubleListDialog.setLeftData(currentData.data!!)
                doubleListDialog.setTitle(currentData.label)
                doubleListDialog.show(childFragmentManager, TAG_DOUBLE)
            } else if (type == TYPE_SIGNLE_DIALOG) {
                singleListDialog.setData(currentData.data!!)
                singleListDialog.setTitle(currentData.label)
                singleListDialog.show(childFragmentManager, TAG_SINGLE)
            }
        }

        view!!.checkNameBtn.setOnClickListener {
            model.postCheckName(view!!.nicknameEt.text.toString())
        }


        view!!.nextBtn.setOnClickListener {
            // getRealName can throw before putUserProfile is called, so invalid input never
            // reaches the request.
            toTry { model.putUserProfile(getUserProfile()) }
        }

        view!!.skipBtn.setOnClickListener {
            showCompleteInfo()
        }

    }

    override fun showCompleteInfo() {
        atyModel.presenter.showCompleteInfoFragment()
    }

    private fun getUserProfile(): UpdateUserProfile {
        val value = getRealName()
        val one = getFirstGame()

        return UpdateUserProfile(realName = value, firstGame = one)
    }

    override fun getFirstGame(): String {
        return atyModel.getGameId()
    }

    private fun getRealName(): String {
        val realName = view!!.nicknameEt.text.toString()
        if (realName.isEmpty()) {
            throw Exception("昵称不能为空")
        }

        // The length counts characters, so "ab" passes and a nine-character name throws.
        if (realName.length < 2 || realName.length > 8) {
            throw Exception("请输入2~8个汉字字母的昵称")
        }

        return realName
    }

    inner class Adapter(data: List<FieldsItem>) : BaseQuickAdapter<FieldsItem, BaseViewHolder>(R.layout.item_real_name, data) {

        override fun convert(helper: BaseViewHolder?, item: FieldsItem?) {
            helper?.run {
                // A row shows its chosen value once one is set, otherwise the hint; for example,
                // with value null and hint "Pick", it shows "Pick".
                setText(R.id.showTv, item?.value?.toString() ?: item?.hint)
                setText(R.id.editHintTv, item?.label)
            }
        }
    }

    override fun injectGameOption(gameOptions: GameOptions) {
        mGameOptions = gameOptions
        // The rows are cleared before the filtered fields are added, so repeated loads do not
        // duplicate them.
        mAdapter.data.clear()

        val fields: MutableList<FieldsItem> = ArrayList()
        // The local list shadows the fields property; only fields whose master equals the string
        // "true" are shown, and a null fields list throws.
        for (field in mGameOptions.fields!!) {
            if (field.master == "true") {
                fields.add(field)
            }
        }

        mAdapter.addData(fields)
    }

    //弹窗回调
    override fun onRightClick(position: Int) {
        // selectLeft must already be set by onLeftClick, otherwise reading it below throws for an
        // uninitialized lateinit.
        selectRight = doubleListDialog.mRightAdapter.data[position] as com.branoto.mm.remote.api.response.register.Child
        this.fields[currentField] = selectRight.value

        val item = (mAdapter.data[currentItem] as FieldsItem)
        // The row shows both labels, for example "East - S1", while only the right item's value is
        // stored.
        item.value = "${selectLeft.label} - ${selectRight.label}"
        mAdapter.notifyDataSetChanged()

        doubleListDialog.dismiss()
    }

    override fun onLeftClick(position: Int) {
        selectLeft = doubleListDialog.mLeftAdapter.data[position] as DataItem
        // Each left pick swaps the right column to that item's children, so right-hand positions
        // refer to the latest left pick.
        doubleListDialog.setRightData(selectLeft.children)
    }

    //单选列表回调
    override fun onSingleClick(position: Int) {
        selectSingle = singleListDialog.getItemData(position)
        // A null value is stored as an empty string, so the key is still present in the request.
        this.fields[currentField] = selectSingle.value ?: ""

        val item = (mAdapter.data[currentItem] as FieldsItem)
        item.value = selectSingle.label
        mAdapter.notifyDataSetChanged()
    }


}
