/*
 * Collects the rest of a new account's profile: a nickname plus gender, age, constellation, city
 * and personal tags, shown as rows that each open a picker dialog. Option lists are parsed from a
 * JSON cache in shared preferences or requested from the view model, and injectData stores options
 * delivered later. A tap records its row in clickedItem so the shared single-list callback knows
 * which field to fill. Each pick stores the chosen item in a field and writes its label into that
 * row's value. The next button builds an UpdateUserProfile from the nickname text and those fields
 * and sends it through the view model.
 */
package com.branoto.mm.view.enter.register.complete_info

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.DoubleDialogLeftClickListener
import com.branoto.mm.helper.dialog.DoubleDialogRightClickListener
import com.branoto.mm.helper.dialog.SingleDialogClickListener
import com.branoto.mm.helper.dialog.double_.DoubleListDialog
import com.branoto.mm.helper.dialog.multi_columns.MultiColumnsDialog
import com.branoto.mm.helper.dialog.single.SingleDialogContent
import com.branoto.mm.helper.dialog.single.SingleListDialog
import com.branoto.mm.helper.local.json_entity.City
import com.branoto.mm.helper.local.json_entity.Province
import com.branoto.mm.helper.utils.DensityUtil
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.helper.utils.decoration.DecorationForVerticalOnlyTop
import com.branoto.mm.helper.utils.watcher.IsEmptyWatcher
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.register.AgeItem
import com.branoto.mm.remote.api.response.register.CompleteItem
import com.branoto.mm.remote.api.response.register.ConstellationItem
import com.branoto.mm.remote.api.response.register.GenderItem
import com.branoto.mm.remote.api.response.register.TagsItem
import com.branoto.mm.remote.api.response.register.UserOptions
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.enter.register.RegisterViewModel
import com.branoto.mm.view.room.choose.RoomChooseActivity
import com.branoto.mm.viewmodel.BaseViewModel
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CompleteInfoFragment : BaseFragment(),
    CompleteInfoPresenter,
    SingleDialogClickListener,
    DoubleDialogLeftClickListener,
    DoubleDialogRightClickListener {

    /**
     * The fragment itself is passed to the view model's Koin definition as a parameter.
     */
    val completeInfoModel: CompleteInfoViewModel by viewModel { parametersOf(this) }
    /**
     * Scoped to the host activity, so this instance is shared with anything else in that activity
     * that asks for RegisterViewModel.
     */
    val atyModel: RegisterViewModel by sharedViewModel()
    /**
     * Set either by loadData from the cached JSON or by injectData. The click handler checks
     * isInitialized before any row except city reads it.
     */
    lateinit var mUserOptions: UserOptions
    /**
     * Must be filled by injectProvinces before showDoubleDialog or onLeftClick run, or the
     * lateinit access throws.
     */
    lateinit var mProvinces:List<Province>
    lateinit var mAdapter: CompleteInfoFragment.Adapter

    lateinit var singleListDialog:SingleListDialog<SingleDialogContent>
    lateinit var doubleListDialog:DoubleListDialog<Province,City>
    lateinit var multiColumnsDialog:MultiColumnsDialog<TagsItem>
    val TAG_SINGLE = "single"
    val TAG_DOUBLE = "double"
    val TAG_MULTI = "multi"
    var mGender:GenderItem? = null

    var mAge:AgeItem? = null

    var mConstellationItem:ConstellationItem? = null
    /**
     * An empty string means no city has been picked; getCity and putCity test this.
     */
    var mCity = ""
    var mProvince:Province? = null

    /**
     * These values serve both as click positions and as indexes into mAdapter.data. The rows from
     * getCompleteItemData must come in this order.
     */
    val ITEM_GENDER = 0                                 //性别item
    val ITEM_AGE = 1                                    //年龄item
    val ITEM_COSTELLATION = 2                           //星座item
    val ITEM_CITY = 3                                   //城市item
    val ITEM_TAG = 4                                    //个性标签item
    /**
     * -1 means no row has been tapped yet, so onSingleClick matches no branch and only refreshes
     * the list.
     */
    var clickedItem = -1


    override fun getModel(): BaseViewModel {
        return completeInfoModel
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_complete_info
    }

    override fun loadData(isRefresh: Boolean) {
        // The null from getString is folded into an empty string, so an empty string and a missing
        // key both lead to a fetch.
        val userOptionsStr = sharedPreferences.getString("SPKEY_USER_OPTIONS", "") ?: ""
        log("完善信息从sp中获得：${userOptionsStr}")
        if(userOptionsStr.isNotEmpty()){
            mUserOptions = GsonUtil.fromJson(userOptionsStr,UserOptions::class.java)
        }else{
            completeInfoModel.getUserProfileOptions()
        }
    }

    override fun initView() {
        // initView runs before bindListener, which relies on mAdapter and the three dialogs
        // already existing here.
        mAdapter = Adapter(completeInfoModel.getCompleteItemData())
        singleListDialog = SingleListDialog()
        doubleListDialog = DoubleListDialog()
        multiColumnsDialog = MultiColumnsDialog()
        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@CompleteInfoFragment.mAdapter
            layoutManager = LinearLayoutManager(this.context)
            // Adds 12dp of spacing, converted to pixels for this device, above each row.
            addItemDecoration(DecorationForVerticalOnlyTop(DensityUtil.dp2pxInt(mContext,12f)))
        }
    }

    override fun bindListener() {
        singleListDialog.setOnSingleListener(this)
        doubleListDialog.setOnLeftClickListener(this)
        doubleListDialog.setOnRightClickListener(this)
        multiColumnsDialog.setOnMultiClickListener(multiListener)
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // City needs no user options, so it is allowed through before options load; every
                // other row silently ignores taps until then.
                if (position != ITEM_CITY && !this@CompleteInfoFragment::mUserOptions.isInitialized) return
                when(position) {
                    ITEM_GENDER -> {
                        clickedItem = ITEM_GENDER
                        singleListDialog.setTitle("性别")
                        singleListDialog.setData(mUserOptions.gender!!)
                            .show(childFragmentManager,TAG_SINGLE)
                    }

                    ITEM_AGE -> {
                        clickedItem = ITEM_AGE
                        singleListDialog.setTitle("年龄")
                        singleListDialog.setData(mUserOptions.age!!)
                            .show(childFragmentManager,TAG_SINGLE)
                    }

                    ITEM_COSTELLATION -> {
                        clickedItem = ITEM_COSTELLATION
                        singleListDialog.setTitle("星座")
                        singleListDialog.setData(mUserOptions.constellation!!)
                            .show(childFragmentManager,TAG_MULTI)
                    }

                    ITEM_CITY -> {
                        clickedItem = ITEM_CITY
                        doubleListDialog.setTitle("城市")
                        // Only the title is set here. The dialog opens later in showDoubleDialog,
                        // once provinces have been injected.
                        completeInfoModel.getLocalCities(context!!.assets)
                    }

                    ITEM_TAG -> {
                        clickedItem = ITEM_TAG
                        // Rebuilds the selection from the row's displayed text, split on double
                        // spaces. Each tag whose label equals one of the pieces is marked selected
                        // before the dialog opens; no selection flag is cleared here.
                        val tagArr = mAdapter.data[ITEM_TAG].value.split("  ")
                        for (item in mUserOptions.tags!!){
                            for (tag in tagArr) {
                                if (item.label == tag) item.selectedStatus = true
                            }
                        }
                        multiColumnsDialog.setData(mUserOptions.tags!!)
                            .show(childFragmentManager,TAG_SINGLE)
                    }
                }
            }
        })

        view!!.findViewById<Button>(R.id.nextBtn).setOnClickListener{
            // The profile request is built and sent inside toTry, so anything thrown while doing
            // so goes to that wrapper.
            toTry {
                completeInfoModel.putUserProfile(getUpdateUserProfile())
            }
        }

        view!!.findViewById<TextView>(R.id.checkNameBtn).setOnClickListener {
            val nameEditText = view!!.findViewById<EditText>(R.id.nicknameEt)
            // Sends the current nickname text as typed, without trimming.
            completeInfoModel.postCheckName(nameEditText.text.toString())
        }
        //非空动态设置按钮状态
        val nameEditText = view!!.findViewById<EditText>(R.id.nicknameEt)
        // The watcher takes two callbacks, one disabling and one enabling the next button, so the
        // button follows whether the nickname field has text.
        nameEditText.addTextChangedListener(IsEmptyWatcher({nextBtnEnable(false)},
            {nextBtnEnable(true)}))

    }

    override fun injectData(userOptions: UserOptions) {
        this.mUserOptions = userOptions
    }

    override fun injectProvinces(provinces: List<Province>) {
        mProvinces = provinces
    }

    override fun showDoubleDialog() {
        // Left column lists provinces; the right column stays empty until onLeftClick fills it.
        doubleListDialog.setLeftData(mProvinces)
            .show(childFragmentManager,TAG_DOUBLE)
    }

    override fun onRightClick(position: Int) {
        // Ignored until a province has been chosen on the left. For example, picking province "A"
        // and then city "B" shows "A B" in the city row.
        mProvince?.let {
            mCity = it.cities[position]
            mAdapter.data[ITEM_CITY].value = it.name+" "+mCity
            mAdapter.notifyDataSetChanged()
            doubleListDialog.dismiss()
        }
    }

    override fun onLeftClick(position: Int) {
        // Remembers the province so onRightClick can look up its city by the same index.
        mProvince = mProvinces[position]
        val data = completeInfoModel.getCitiesFromListString(mProvince!!.cities)
        doubleListDialog.setRightData(data)

    }

    override fun toChooseRoom() {
        startActivity(RoomChooseActivity::class.java)
    }

    /**
     * The single-list dialog serves gender, age and constellation; clickedItem decides which field
     * and row receive the pick.
     */
    override fun onSingleClick(position: Int) {
            //性别
            if(clickedItem == ITEM_GENDER){
                // If the option list is null, a blank GenderItem with value 0 is stored instead,
                // so the row shows an empty label.
                mGender = mUserOptions.gender?.get(position)?:GenderItem("",0)
                mAdapter.data[clickedItem].value = mGender!!.label
            }
            //年龄
            else if(clickedItem == ITEM_AGE){
                mAge = mUserOptions.age?.get(position)?:AgeItem("",0)
                mAdapter.data[clickedItem].value = mAge!!.label
            }
            //星座
            else if(clickedItem == ITEM_COSTELLATION){
                mConstellationItem = mUserOptions.constellation?.get(position)?:ConstellationItem("",0)
                mAdapter.data[clickedItem].value = mConstellationItem!!.label
            }
        // Runs even when no branch matched, so the list simply redraws.
        mAdapter.notifyDataSetChanged()
    }

    inner class Adapter(data: List<CompleteItem>): BaseQuickAdapter<CompleteItem,BaseViewHolder>(R.layout.item_complete_info,data){
        override fun convert(helper: BaseViewHolder?, item: CompleteItem?) {
            // A null value is shown as an empty string, so unpicked rows show only their prompt.
            helper?.setText(R.id.promptTv,item?.prompt)
                  ?.setText(R.id.showTv,item?.value?:"")
        }
    }

    /**
     * Called by the multi-column tag dialog: Cancel closes it, and Confirm rebuilds features from
     * the tags marked selected.
     */
    val multiListener : (MultiColumnsDialog.MultiClickOption) -> Unit = {
        when(it){
            MultiColumnsDialog.MultiClickOption.Cancel-> multiColumnsDialog.dismiss()
            MultiColumnsDialog.MultiClickOption.Confirm -> {
                // features is rebuilt from scratch on each confirm, so deselected tags drop out.
                features.clear()
                var name = ""
                for(item in mUserOptions.tags!!){
                    if(item.selectedStatus){
                        // Every selected value is followed by "、". Selecting values x and y
                        // displays "x、y、".
                        name += item.value+"、"
                        features.add(item.value)
                    }
                }
                mAdapter.data[ITEM_TAG].value = name
                mAdapter.notifyItemChanged(ITEM_TAG)
                multiColumnsDialog.dismiss()
            }
            else -> {}
        }
    }

    /**
     * The put* helpers add a key only when its field is set (feature is always added). map is
     * never cleared, so entries from earlier calls remain.
     */
    private fun getUpdateUserProfileMap():HashMap<String,String>{
        putGender()
        putAge()
        putConstellation()
        putCity()
        putFeature()
        return map
    }
    private fun getUpdateUserProfile():UpdateUserProfile{
        // The nickname is read from the text field at send time. Unset gender, age and
        // constellation are passed as null.
        return UpdateUserProfile(realName = view!!.findViewById<EditText>(R.id.nicknameEt).text.toString(), gender = getGender(),age = getAge(),
        constellation = getConstellation(),city = getCity(), feature = getFeature())
    }


    /**
     * Joins features with commas and drops the last one: ["a","b"] gives "a,b", and an empty list
     * gives "".
     */
    private fun getFeature():String{
        var res = ""
        for (item in features){
            res+= "$item,"
        }
        res = res.removeSuffix(",")
        return res
    }
    private fun getCity():String{
        // True if either a city or a province is set. A province with no city yet yields its name
        // followed by a space. With neither set, the fixed fallback string is returned.
        return if(mCity.isNotEmpty()||mProvince!=null){
            mProvince?.name+" "+ mCity
        }else{
            "保密"
        }
    }

    private fun getAge() = mAge?.value
    private fun getConstellation() = mConstellationItem?.value
    private fun getGender() = mGender?.value

    //填充接口请求入参
    var map = HashMap<String,String>()
    private fun putGender(){
        mGender?.let { map.put("gender",it.value.toString()) }
    }
    private fun putAge(){
        mAge?.let { map.put("age",it.value.toString()) }
    }
    private fun putConstellation(){
       mConstellationItem?.let { map.put("constellation",it.value.toString()) }
    }
    private fun putCity(){
         // Stricter than getCity: both a province and a city must be set before "city" is added.
         if(mCity.isNotEmpty()&&mProvince!=null) map.put("city",mProvince?.name+" "+ mCity)
    }

    //勾选的个性标签
    var features = arrayListOf<String>()
    /**
     * Same comma joining as getFeature, but always stores the result under "feature", even when it
     * is empty.
     */
    private fun putFeature(){
        var res = ""
        for (item in features){
            res+= "$item,"
        }
        res = res.removeSuffix(",")
        map.put("feature",res)
    }
    override fun nextBtnEnable(enable: Boolean) {
        // Looked up on each call, so the fragment's view must exist whenever this runs.
        val nextBtn =view!!.findViewById<Button>(R.id.nextBtn)
        nextBtn.isEnabled = enable
    }

}
