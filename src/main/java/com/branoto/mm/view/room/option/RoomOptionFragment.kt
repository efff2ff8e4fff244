/*
 * Shows room option fields passed in the fragment arguments, lets the user pick a value for each
 * through one of three dialogs, and builds an operate-room request from the picks. Each choice is
 * kept twice: fields maps a field name to the submitted code, while each FieldsItem's value holds
 * the text the adapter displays. A row click records currentItem and currentField, and the dialog
 * callbacks then write into both at those positions. getOperateRoomRequest refuses to build the
 * request until every row has an entry in fields.
 */
package com.branoto.mm.view.room.option

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.DoubleDialogLeftClickListener
import com.branoto.mm.helper.dialog.DoubleDialogRightClickListener
import com.branoto.mm.helper.dialog.SingleDialogClickListener
import com.branoto.mm.helper.dialog.double_.DoubleListDialog
import com.branoto.mm.helper.dialog.multi_columns.MultiColumnsDialog
import com.branoto.mm.helper.dialog.single.SingleListDialog
import com.branoto.mm.helper.exception.VerifyException
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.decoration.DecorationHorizontalLineNotFirstAndLast
import com.branoto.mm.remote.api.request.user.OperateRoomRequest
import com.branoto.mm.remote.api.response.register.Child
import com.branoto.mm.remote.api.response.register.DataItem
import com.branoto.mm.remote.api.response.register.FieldsItem
import com.branoto.mm.view.base.BaseFragment
import org.koin.ext.isInt

@Suppress("UNCHECKED_CAST")
class RoomOptionFragment : BaseFragment(), RoomOptionPresenter, DoubleDialogLeftClickListener,
    DoubleDialogRightClickListener, SingleDialogClickListener {

    private val mAdapter = RoomOptionsAdapter()
    private val model = RoomOptionViewModel(this@RoomOptionFragment)
    private var datas = ArrayList<FieldsItem>()
    /**
     * Field name to submitted value: a code string for picker and single select, or a list of code
     * strings for multi select, sent as is in the request.
     */
    var fields = hashMapOf<String, Any>()
    /**
     * Adapter position of the last clicked row, -1 until a row is clicked; every dialog callback
     * writes into this row.
     */
    var currentItem = -1
    var currentField = ""
    val TYPE_PICKER = "picker"
    val TYPE_SELECT = "select"
    lateinit var doubleListDialog: DoubleListDialog<DataItem, Child>
    lateinit var singleListDialog: SingleListDialog<DataItem>
    lateinit var multiColumnsDialog: MultiColumnsDialog<DataItem>
    /**
     * Parent chosen in the picker's left column; set by onLeftClick and read by onRightClick to
     * build the combined label.
     */
    lateinit var selectLeft: DataItem
    lateinit var selectRight: Child
    lateinit var selectSingle: DataItem

    val multiListener: (MultiColumnsDialog.MultiClickOption) -> Unit = { option ->
        when (option) {
            MultiColumnsDialog.MultiClickOption.Cancel -> multiColumnsDialog.dismiss()
            // Collects the value of each entry whose position is in the dialog's linkedList and
            // stores that list as both the submitted and the displayed value, then redraws only
            // that row.
            MultiColumnsDialog.MultiClickOption.Confirm -> {
                val list = arrayListOf<String>()
                multiColumnsDialog.linkedList.forEach {
                    val item = multiColumnsDialog.mAdapter.getItem(it)
                    list.add(item?.value.toString())
                }
                fields[currentField] = list
                mAdapter.getItem(currentItem)?.value = list
                mAdapter.notifyItemChanged(currentItem)
                multiColumnsDialog.dismiss()
            }
            else -> {}
        }
    }

    /**
     * putToField must run before deployData, because deployData overwrites item values with
     * display labels and fields must keep the raw codes.
     */
    override fun loadData(isRefresh: Boolean) {
        val list = arguments?.getSerializable("data") as ArrayList<FieldsItem>
        putToField(list)
        deployData(list)
        mAdapter.setNewData(datas)
    }

    /**
     *  将数字值替换为对应选项的显示文字，找不到时到子选项中查找
     */
    private fun deployData(temp: ArrayList<FieldsItem>) {
        datas.addAll(temp)
        datas.forEach { item ->
            if (item.value != null) {
                // A value such as 3.0 becomes "3" so it can match an option's string value; values
                // that are not integers are shown as they are.
                val value = item.value.toString().removeSuffix(".0")
                log("item.value=$value")
                if (value.isInt()) {
                    log("item.data=${item.data}")
                    val find = run {
                        item.data?.find { (it as DataItem).value == value }
                    }
                    if (find != null) {
                        item.value = find.label
                    } else {
                        findInChildren(item)
                    }
                }
            }
        }
    }

    /**
     * Rewrites the value as "parent - child", for example "A - B" when child B under option A has
     * the matching code, or sets it to null when no child matches, so the adapter shows the hint;
     * fields keeps the code put there earlier.
     */
    private fun findInChildren(item: FieldsItem) {
        val find = run {
            item.data?.find { dataItem ->
                val find = dataItem.children.find {
                    it.value == item.value.toString().removeSuffix(".0")
                }
                find != null
            }
        }
        if (find != null) {
            val childFind = run {
                find.children.find { child ->
                    child.value == item.value.toString().removeSuffix(".0")
                }
            }
            if (childFind != null) {
                item.value = "${find.label} - ${childFind.label}"
            }
        } else {
            item.value = null
        }
    }

    private fun putToField(datas: ArrayList<FieldsItem>) {
        datas.forEach { item ->
            if (item.value != null) {
                // Only non-null values get an entry, so rows without a value stay missing from
                // fields until the user picks one.
                fields[item.name] = item.value?.toString()?.removeSuffix(".0") ?: ""
            }
        }
    }

    override fun initView() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(DecorationHorizontalLineNotFirstAndLast())

        // The dialogs are created once and reused for every row; bindListener registers callbacks
        // on them, so they must be assigned before it runs.
        doubleListDialog = DoubleListDialog()
        singleListDialog = SingleListDialog()
        multiColumnsDialog = MultiColumnsDialog()
    }

    override fun getLayoutId() = R.layout.fragment_room_option

    override fun bindListener() {
        super.bindListener()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            currentItem = position
            val item = adapter.data[position] as FieldsItem
            currentField = item.name
            // The field type picks the dialog: picker opens the two-level list, select opens a
            // multi-column list when more than one choice is allowed and a single list otherwise,
            // and other types open nothing.
            when (item.type) {
                TYPE_PICKER -> {
                    doubleListDialog.setLeftData(item.data!!)
                    doubleListDialog.setTitle(item.label)
                    doubleListDialog.show(childFragmentManager, doubleListDialog.dialogTag)
                }
                TYPE_SELECT -> {
                    if (item.maxLimit > 1) {
                        val value = mAdapter.getItem(currentItem)?.value
                        if (value != null) {
                            // A multi-select value is a list, or its stored string form, which
                            // is parsed back so matching entries start selected in the dialog.
                            val list: List<String>? = ((value as? List<*>)
                                ?: GsonUtil.fromJson(value.toString(), ArrayList::class.java) as ArrayList<*>?)
                                ?.map { it.toString() }
                            item.data?.forEach { dataItem ->
                                list?.forEach {
                                    if (it == dataItem.value) {
                                        dataItem.isSelected = true
                                    }
                                }
                            }
                        }
                        multiColumnsDialog.maxLimit = item.maxLimit
                        multiColumnsDialog.setData(item.data!!)
                        // The guard avoids adding the same dialog instance again while it is still
                        // attached.
                        if (!multiColumnsDialog.isAdded) {
                            multiColumnsDialog.show(childFragmentManager, multiColumnsDialog.dialogTag)
                        }
                    } else {
                        singleListDialog.setData(item.data!!)
                        singleListDialog.setTitle(item.label)
                        singleListDialog.show(childFragmentManager, singleListDialog.dialogTag)
                    }
                }
            }
        }
        doubleListDialog.setOnLeftClickListener(this)
        doubleListDialog.setOnRightClickListener(this)
        singleListDialog.setOnSingleListener(this)
        multiColumnsDialog.setOnMultiClickListener(multiListener)
    }

    /**
     * Relies on onLeftClick having set selectLeft first; the child's code goes into fields and the
     * row shows "parent - child".
     */
    override fun onRightClick(position: Int) {
        val child = doubleListDialog.mRightAdapter.data[position] as Child

        fields[currentField] = child.value
        (mAdapter.data[currentItem] as FieldsItem).value = "${selectLeft.label} - ${child.label}"
        mAdapter.notifyDataSetChanged()
        doubleListDialog.dismiss()
    }

    override fun onLeftClick(position: Int) {
        selectLeft = doubleListDialog.mLeftAdapter.data[position] as DataItem
        doubleListDialog.setRightData(selectLeft.children)
    }

    /**
     * Stores the option's code, or an empty string when it has none, and shows its label in the
     * current row.
     */
    override fun onSingleClick(position: Int) {
        val itemData = singleListDialog.getItemData(position)
        fields[currentField] = itemData.value ?: ""
        (mAdapter.data[currentItem] as FieldsItem).value = itemData.label
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Validation compares counts only: with 5 rows and 3 entries in fields it throws a
     * VerifyException whose message reports 2 unselected items.
     */
    fun getOperateRoomRequest(operate: String): OperateRoomRequest {
        when {
            fields.size != mAdapter.itemCount -> {
                throw VerifyException("还有${mAdapter.itemCount - fields.size}项未选择")
            }

            else -> {
            }
        }
        return OperateRoomRequest(operate, fields)
    }
}
