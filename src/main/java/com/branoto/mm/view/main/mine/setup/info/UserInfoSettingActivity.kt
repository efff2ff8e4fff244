/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, age, constellation,
 * city, tags and signature. initView reads the cached profile and option lists as JSON from the
 * "app" shared preferences and fills the views. It locks each field that already holds a value
 * other than "保密". Row taps open a single-list dialog, a province/city dialog or a multi-column
 * tag dialog, and their callbacks keep the picks in fields. Saving reads those fields and the
 * views through getUpdateUserProfile and hands the request to the view model, which is built with
 * this activity as its UserInfoSettingPresenter.
 */
package com.branoto.mm.view.main.mine.setup.info

import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat

import com.branoto.mm.R
import com.branoto.mm.helper.dialog.DoubleDialogLeftClickListener
import com.branoto.mm.helper.dialog.DoubleDialogRightClickListener
import com.branoto.mm.helper.dialog.SingleDialogClickListener
import com.branoto.mm.helper.dialog.double_.DoubleListDialog
import com.branoto.mm.helper.dialog.multi_columns.MultiColumnsDialog
import com.branoto.mm.helper.dialog.multi_columns.MultiColumnsDialog.MultiClickOption
import com.branoto.mm.helper.dialog.single.SingleDialogContent
import com.branoto.mm.helper.dialog.single.SingleListDialog
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.local.json_entity.City
import com.branoto.mm.helper.local.json_entity.Province
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.request.user.UpdateUserProfile
import com.branoto.mm.remote.api.response.register.AgeItem
import com.branoto.mm.remote.api.response.register.ConstellationItem
import com.branoto.mm.remote.api.response.register.GenderItem
import com.branoto.mm.remote.api.response.register.TagsItem
import com.branoto.mm.remote.api.response.register.UpdateUserResponse
import com.branoto.mm.remote.api.response.register.UserOptions
import com.branoto.mm.remote.api.response.user.SaleCode
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.find.integral_mall.exchange.IntegralExchangeActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_user_info_setting.*

import org.jsoup.helper.StringUtil

class UserInfoSettingActivity : BaseActivity(),UserInfoSettingPresenter,
    DoubleDialogRightClickListener,DoubleDialogLeftClickListener,SingleDialogClickListener{
    val model = UserInfoSettingViewModel(this)
    /**
     * Stays null until injectProvinces supplies a list; the city row uses null as the cue to load
     * the list from assets first.
     */
    var mProvinces:List<Province>? = null
    /**
     * Province tapped in the left column; onRightClick ignores taps while this is null.
     */
    var mProvince: Province? = null
    var mAgeItem: AgeItem? = null
    lateinit var mUserProfile: UserProfile
    var mCity: String = ""//选中的城市
    lateinit var mUserOptions: UserOptions
    var mGenderItem: GenderItem? = null
    var mConstellationItem: ConstellationItem? = null
    /**
     * Values of the tags confirmed in the tag dialog. It stays empty until the dialog is
     * confirmed, so the profile's existing tags are sent as null unless the user confirms them
     * again.
     */
    var features = arrayListOf<String>()
    /**
     * When non-null, the save button uploads this image instead of sending the profile directly.
     */
    var mLocalMedia: LocalMedia?=null//选中的图片
    /**
     * Set only by injectAvatarUrl; while null, the request carries no avatar.
     */
    var mAvatarUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info_setting
    }

    override fun needLoadingView(): Boolean {
        return true
    }


    /**
     * Clears the pending gender, age, constellation, tag and image picks before reloading, so a
     * reused instance does not save leftovers from an earlier edit.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mGenderItem = null
        mAgeItem = null
        mConstellationItem = null
        features.clear()
        mLocalMedia = null
        mAvatarUrl = null
        initView()
    }
    override fun initView() {
        // A missing or empty preference string becomes null, and !! then throws, so the profile
        // and options must be cached before this screen starts.
        mUserProfile = (getSharedPreferences("app", MODE_PRIVATE).getString("SPKEY_USER_PROFILE","") ?: "").run {
            if (length>0) GsonUtil.fromJson(this,UserProfile::class.java) else null
        }!!
        mUserOptions = (getSharedPreferences("app", MODE_PRIVATE).getString("SPKEY_USER_OPTIONS","") ?: "").run {
            if (length>0) GsonUtil.fromJson(this,UserOptions::class.java) else null
        }!!
        ImageLoader.load(this, ImageConfigImpl.Builder {
            imageView { icon }
            url { mUserProfile.avatar }
        }.build())
        // The nickname can be typed only when no real name is stored; the check button is shown
        // then so the name can be sent to postCheckName.
        if(mUserProfile.realName.isNullOrEmpty()) {
            nicknameEt.setText("")
            nicknameEt.isEnabled = true
            checkNickname.visibility = View.VISIBLE
        }else{
            nicknameEt.setText(mUserProfile.realName)
            nicknameEt.isEnabled = false
            checkNickname.visibility = View.GONE
        }
        // A label of "保密" stays selectable but is shown grey; any other label disables the row and
        // hides its arrow.
        if(!mUserProfile.genderLabel.isNullOrEmpty()) {
            genderTv.text = mUserProfile.genderLabel
            if(genderTv.text == "保密"){
                genderTv.setTextColor(ContextCompat.getColor(this, R.color.hint_grey_cc))
            }else {
                genderPrompt.isEnabled = false
                genderRight.visibility = View.GONE
            }
        }
        if(!mUserProfile.ageLabel.isNullOrEmpty()) {
            ageTv.text = mUserProfile.ageLabel
            if(ageTv.text == "保密"){
                ageTv.setTextColor(ContextCompat.getColor(this, R.color.hint_grey_cc))
            }else {
                agePrompt.isEnabled = false
                ageRight.visibility = View.GONE
            }
        }
        if(!mUserProfile.constellationLabel.isNullOrEmpty()) {
            constellationTv.text = mUserProfile.constellationLabel
            if(constellationTv.text == "保密"){
                constellationTv.setTextColor(ContextCompat.getColor(this, R.color.hint_grey_cc))
            }else {
                constellationPrompt.isEnabled = false
                constellationRight.visibility = View.GONE
            }
        }
        // A city stored as the literal text "null" is treated like an empty one.
        if(mUserProfile.city.isNotEmpty() && mUserProfile.city != "null") cityTv.text = mUserProfile.city
        tagTv.text = mUserProfile.feature
        // When the signature equals this default text it is shown only as a hint, so the field
        // stays empty and an untouched signature is sent as null.
        if(mUserProfile.signature
            == "这个人很懒,还是蛮都没留下呢"){
            showSignature.hint= mUserProfile.signature
        }else{
            showSignature.setText(mUserProfile.signature)
        }
    }
    override fun bindListener() {
        super.bindListener()
        // These calls also create the lazy dialogs on first access.
        singleListDialog.setOnSingleListener(this)
        doubleListDialog.setOnLeftClickListener(this)
        doubleListDialog.setOnRightClickListener(this)
        multiColumnsDialog.setOnMultiClickListener(multiListener)
        resetNickname.let {
            it.setOnClickListener {
                model.getExperSaleCode()
            }
        }
        icon.let {
            it.setOnClickListener {
                toShowLocalPicByLuck()
            }
        }
        toSave.let {
            it.setOnClickListener {
                // With a picked image, loading is shown and the image is uploaded; when
                // mLocalMedia is null the profile is sent at once.
                mLocalMedia?.run {
                    showLoading()
                    model.uploadPic(this)
                }?: model.putUserProfile(getUpdateUserProfile())
            }
        }
        checkNickname.let {
            it.setOnClickListener {
                model.postCheckName(nicknameEt.text.toString())
            }
        }
        genderPrompt.let {
            it.setOnClickListener {
                // The title is also the key that onSingleClick switches on, so it must match that
                // literal exactly.
                singleListDialog.setTitle("性别")
                singleListDialog.setData(mUserOptions.gender!!)
                singleListDialog.show(supportFragmentManager,singleListDialog.dialogTag)
            }
        }
        agePrompt.let {
            it.setOnClickListener {
                singleListDialog.setTitle("年龄")
                singleListDialog.setData(mUserOptions.age!!)
                singleListDialog.show(supportFragmentManager,singleListDialog.dialogTag)
            }
        }
        constellationPrompt.let {
            it.setOnClickListener {
                singleListDialog.setTitle("星座")
                singleListDialog.setData(mUserOptions.constellation!!)
                singleListDialog.show(supportFragmentManager,singleListDialog.dialogTag)
            }
        }
        cityPrompt.let {
            it.setOnClickListener {
                doubleListDialog.setTitle("城市")
                // On the first tap the dialog is not shown here; showDoubleDialog shows it once
                // mProvinces has been set.
                if (mProvinces == null) {
                    model.getLocalCities(assets)
                } else {
                    doubleListDialog.setLeftData(mProvinces!!)
                        .show(supportFragmentManager,doubleListDialog.dialogTag)
                }
            }
        }
        tagPrompt.let {
            it.setOnClickListener {
                //按已显示的标签设置选中状态
                for (item in mUserOptions.tags!!) {
                    // Only sets selections to true; the dialog clears them all when it closes.
                    tagTv.text.split(",").forEach { local ->
                        if(item.label == local) item.selectedStatus = true
                    }
                }
                multiColumnsDialog.setData(mUserOptions.tags!!)
                    .show(supportFragmentManager,multiColumnsDialog.dialogTag)
            }
        }
    }
    /**
     * Keeps the name with an "@" prefix as the avatar value for the next request.
     */
    override fun injectAvatarUrl(name: String) {
        mAvatarUrl = "@$name"
    }
    /**
     * Sends a request built from the current picks and view text.
     */
    override fun saveUpdate() {
        model.putUserProfile(getUpdateUserProfile())
    }
    /**
     * One dialog serves the gender, age and constellation rows; each tap replaces its title and
     * data.
     */
    val singleListDialog: SingleListDialog<SingleDialogContent> by lazy {
        SingleListDialog<SingleDialogContent>()
    }

//实现多列点击
val multiListener : ((MultiClickOption) -> Unit)={ option->
    run {
        // Cancel only dismisses and leaves the tags' selectedStatus flags as they are.
        when (option) {
            MultiClickOption.Cancel -> {

                multiColumnsDialog.dismiss()
            }
            MultiClickOption.Confirm -> {
                // Confirm rebuilds both the tag text and features from the selectedStatus flags.
                // With tags "A" and "C" selected, s becomes "A,C," and the text shows "A,C"; with
                // none selected, both end up empty.
                features.clear()
                var  s =""
                for (local in mUserOptions.tags!!) {
                    if(local.selectedStatus) {
                        s = s + local.value + ","
                        features.add( local.value)
                    }
                }
                tagTv.text=s.removeSuffix(",")
                multiColumnsDialog.dismiss()

            }
            else -> {}
        }
    }
}
    /**
     * The left column lists provinces and the right column lists the city names of the tapped
     * province.
     */
    val doubleListDialog: DoubleListDialog<Province, City> by lazy {

        DoubleListDialog<Province, City>()
    }

    val multiColumnsDialog: MultiColumnsDialog<TagsItem> by lazy {

        MultiColumnsDialog<TagsItem>()
    }

    /**
     * Fills the request by position: gender, age and constellation go as null when not picked in
     * this session, city is whatever cityTv shows, and the nickname text is sent even when the
     * field is locked. Features ["a","b"] give "a,b"; an empty list gives "", which is sent as
     * null.
     */
    private fun getUpdateUserProfile(): UpdateUserProfile{
        log("showSignature.text.toString()=${showSignature.text.toString()}")
        val tags=StringUtil.join(features,",")
        return UpdateUserProfile(null,mGenderItem?.value,cityTv.text.toString(),
                if(showSignature.text.toString().isEmpty()) null //不上传空字符串
                else showSignature.text.toString(),
                null,null,null,null,null,null,null,null,nicknameEt.text.toString(),null,
                null,null,mConstellationItem?.value,
                if(tags.isEmpty())null else tags,//不上传空字符串
                null,null,
                mAgeItem?.value,mAvatarUrl,null)
    }
    override fun injectProvinces(it: List<Province>) {
        mProvinces = it
    }
    /**
     * Requires mProvinces to be set, or !! throws.
     */
    override fun showDoubleDialog() {
        doubleListDialog.setLeftData(mProvinces!!)
            .show(supportFragmentManager,doubleListDialog.dialogTag)
    }
    /**
     * The position indexes mProvinces, which is the list the left column was given, so both stay
     * aligned.
     */
    override fun onLeftClick(position: Int) {
        mProvince = mProvinces!![position]
        doubleListDialog.setRightData(model.getCitiesFromListString(mProvince!!.cities))
    }
    /**
     * The right position indexes mProvince.cities directly, so the right column must keep that
     * order. For province "X" and city "Y", cityTv shows "X Y".
     */
    override fun onRightClick(position: Int) {
            mProvince?.run {
                mCity = this.cities[position]
                cityTv.text = "${this.name} $mCity"
                doubleListDialog.dismiss()
            }

    }
    /**
     * Position indexes both the dialog's items and the matching option list; they line up because
     * setData was given that same list.
     */
    override fun onSingleClick(position: Int) {
        when(singleListDialog.getTitle()){
            "性别" -> {
                genderTv.text = singleListDialog.getItemData(position).getContent()
                mGenderItem = mUserOptions.gender?.get(position)!!
            }
            "年龄" -> {
                ageTv.text = singleListDialog.getItemData(position).getContent()
                mAgeItem = mUserOptions.age?.get(position)!!
            }
            "星座" -> {
                constellationTv.text = singleListDialog.getItemData(position).getContent()
                mConstellationItem = mUserOptions.constellation?.get(position)!!
            }
        }
    }
    /**
     * Posts a BaseEvent with flag 23, then hides the loading view that the image upload showed.
     */
    override fun refreshUserProfile() {
        BaseEvent().run {
            flag = 23
            EventBusUtil.post(this)
        }
        dismissLoading()
    }
    /**
     * luck唤醒相册
     */
    private fun toShowLocalPicByLuck(){
        // Request code 1001 must match the check in onActivityResult; maxSelectNum(1) limits the
        // result to one image.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1).imageSpanCount(3).selectionMode(2)
            .previewImage(true).isCamera(true).forResult(1001)
    }
    override fun integralNotEnough(dataBean: UpdateUserResponse) {
    }
    /**
     * The loop keeps the last item, which is the only one given the limit of one. An empty result
     * leaves path "" and mLocalMedia unchanged. The chosen path is loaded into icon as a preview
     * before any upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            var path = ""
            val selectList = PictureSelector.obtainMultipleResult(data)

            for (media in selectList) {
                path = media.path
                mLocalMedia = media
            }
            ImageLoader.load(this,ImageConfigImpl.Builder {
                imageView { icon }
                url { path }
            }.build())
        }
    }
    override fun loadData(isRefresh: Boolean) {

    }
    /**
     * Opens the exchange screen with the first sale code; an empty list throws at index 0.
     */
    override fun toExchangeSaleCode(filterNot: List<SaleCode>) {
        startActivity(IntegralExchangeActivity::class.java){
            it.putExtra("saleCode", filterNot[0] as Serializable)
        }

    }

}
