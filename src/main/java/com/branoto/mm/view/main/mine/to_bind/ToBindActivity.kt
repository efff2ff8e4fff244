/*
 * Screen that shows the user's points and sends a binding request by the other person's nickname.
 * loadData reads the saved profile JSON from the "app" preferences to fill in the point count.
 * bindListener wires the buttons. The bind button passes a CpRequest to ToBindViewModel, which
 * calls toBindInfo on success to open BindInfoActivity.
 */
package com.branoto.mm.view.main.mine.to_bind

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.request.user.CpRequest
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.find.integral_mall.recharge.IntegralRechargeActivity
import com.branoto.mm.view.main.mine.bind_info.BindInfoActivity

class ToBindActivity : BaseActivity(), ToBindPresenter {

    override fun initView() {

    }

    /**
     * The view model gets this activity as its presenter, so its callbacks land here.
     */
    private val model: ToBindViewModel =
        ToBindViewModel(this)
    override fun getModel(): ToBindViewModel = model

    private lateinit var mUserProfile: UserProfile

    override fun loadData(isRefresh: Boolean) {
        val profileJson = getSharedPreferences("app", Context.MODE_PRIVATE).getString(
            "SPKEY_USER_PROFILE",
            ""
        ) ?: ""
        // An empty stored JSON, or a null from fromJson, makes the !! throw, so this screen needs
        // a saved profile before it opens.
        mUserProfile = (if (profileJson.isNotEmpty()) {
            GsonUtil.fromJson(profileJson, UserProfile::class.java)
        } else {
            null
        })!!

        findViewById<TextView>(R.id.integralNum).text = "${mUserProfile.point}"
    }

    override fun bindListener() {
        super.bindListener()

        //前往获取
        findViewById<TextView>(R.id.toObtain).setOnClickListener {
            startActivity(IntegralRechargeActivity::class.java)
        }
        //前往扩列
        findViewById<TextView>(R.id.toMakeFriend).setOnClickListener {
            toastSuccess("前往扩列")
        }

        //绑定
        findViewById<TextView>(R.id.bind).setOnClickListener {
            // An empty nickname shows an error toast and sends no request.
            if (findViewById<EditText>(R.id.anotherNameEt).text.isNotEmpty()) {
                log("anotherNameEt.text.toString()=${findViewById<EditText>(R.id.anotherNameEt).text.toString()}")
                model.postCp(CpRequest(findViewById<EditText>(R.id.anotherNameEt).text.toString()))
            } else {
                toastError("请输入对方昵称")
            }
        }

        findViewById<EditText>(R.id.anotherNameEt).setOnClickListener {
            // Shows the text cursor once the field is tapped.
            findViewById<EditText>(R.id.anotherNameEt).isCursorVisible = true
        }
    }

    override fun toBindInfo() {
        startActivity(BindInfoActivity::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_bind_to
}
