/*
 * Lets the user either bind a phone number or replace the bound one, choosing the mode from the
 * "hasBind" intent extra. initView sets the mode and adjusts the layout, and bindListener sends
 * each button click to the matching code-request or submit method. Input checks throw
 * VerifyException inside toTry blocks. The change path reads mUserProfile, so loadData must have
 * run first. The view model calls back through setSendCodeText and enableSend to drive the
 * countdown on the code button.
 */
package com.branoto.mm.view.main.mine.setup.safety.change_phone

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.branoto.mm.R
import com.branoto.mm.helper.component.MyTitleBar
import com.branoto.mm.helper.exception.VerifyException
import com.branoto.mm.helper.utils.isPhone
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.request.user.BindPhoneRequest
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity

class ChangePhoneActivity : BaseActivity(), ChangePhonePresenter {
    override fun getLayoutId() = R.layout.activity_change_phone

    /**
     * The view model is given this activity as its presenter, so countdown updates come back to
     * the overrides below.
     */
    val model = ChangePhoneViewModel(this)
    lateinit var mUserProfile: UserProfile

    var bindStatus: String = ""


    override fun initView() {
        // A missing extra means "unBind". Any other value matches neither branch, so the layout is
        // left unchanged and both click handlers do nothing.
        bindStatus = intent.getStringExtra("hasBind") ?: "unBind"
        when (bindStatus) {
            "bind" -> {
                findViewById<MyTitleBar>(R.id.titleBar).setTitle("更换手机")
            }
            "unBind" -> {
                // The bind mode has no old number to confirm, so the old-phone inputs are hidden.
                findViewById<Group>(R.id.old).visibility = View.GONE
                findViewById<TextView>(R.id.newPhonePrompt).text = "手机号"
                findViewById<MyTitleBar>(R.id.titleBar).setTitle("绑定手机")
            }
        }
    }


    override fun bindListener() {
        super.bindListener()
        findViewById<TextView>(R.id.obtainCode).setOnClickListener {
            when (bindStatus) {
                "bind" -> toTry { obtainCodeChangePhone() }
                "unBind" -> toTry { obtainCodeBindPhone() }
            }
        }
        findViewById<Button>(R.id.toBind).setOnClickListener {
            when (bindStatus) {
                "bind" -> toTry { toBindChangePhone() }
                "unBind" -> toTry { toBindPhone() }
            }
        }
    }

    /**
     * 更换手机号绑定
     */
    private fun toBindChangePhone() {
        val oldPhone = getOldPhone()
        val newPhone = findViewById<EditText>(R.id.newPhoneEt).text.toString()
        val code = findViewById<EditText>(R.id.codeEt).text.toString()
        //调用修改手机号接口
        model.putUserPhone(BindPhoneRequest(oldPhone, newPhone, code))
    }

    /**
     * 绑定手机
     */
    private fun toBindPhone() {
        val newPhone = findViewById<EditText>(R.id.newPhoneEt).text.toString()
        val code = findViewById<EditText>(R.id.codeEt).text.toString()
        //调用绑定手机接口
        model.putUserPhone(BindPhoneRequest("", newPhone, code))
    }


    private fun getOldPhone(): String {
        val oldPhone = findViewById<EditText>(R.id.oldPhoneEt).text.toString()
        // Example: "+86 13812345678" becomes "13812345678". Input without the prefix is returned
        // unchanged and is not trimmed.
        return if (oldPhone.contains("+86")) {
            oldPhone.removePrefix("+86").trim()
        } else {
            oldPhone
        }
    }

    private fun obtainCodeChangePhone() {
        val oldPhone = getOldPhone()
        // the stored profile phone is masked in the middle, so mask the input the same way
        val oldPhoneEncrypt = oldPhone.replaceRange(4, 10, "xxxxxx").toString()
        // mUserProfile is lateinit, so this throws if loadData has not assigned it yet.
        if (mUserProfile.phone != oldPhoneEncrypt) {
            throw VerifyException("原手机号输入不正确")
        }
        val newPhone = findViewById<EditText>(R.id.newPhoneEt).text.toString()
        if (!newPhone.isPhone) {
            throw VerifyException("新手机号格式不正确")
        }
        model.sendCode(newPhone)
    }

    private fun obtainCodeBindPhone() {
        val newPhone = findViewById<EditText>(R.id.newPhoneEt).text.toString()
        if (!newPhone.isPhone){
            throw VerifyException("手机号格式不正确")
        }
        model.sendCode(newPhone)
    }

    /**
     * 设置发送验证码文字倒计时
     */
    override fun setSendCodeText(time: Long) {
        // The label counts down while time is above 1, so 2 shows "2s". At 1 or below, the button
        // is enabled again and the default label is restored.
        val text = if (time > 1) "重新获取 ${time}s" else {
            enableSend(true) //可点击
            "获取验证码"
        }
        findViewById<TextView>(R.id.obtainCode).text = text
    }

    /**
     * 可点击
     * @param enable 是否可点击
     */
    override fun enableSend(enable: Boolean) {
        findViewById<TextView>(R.id.obtainCode).isEnabled = enable  //可点击
        findViewById<TextView>(R.id.obtainCode).setTextColor(
            ContextCompat.getColor(
                mContext,
                if (enable) R.color.style_color else R.color.hint_grey_cc
            )
        )
    }

    /**
     * 获取用户信息
     * @param isRefresh 是否下拉了刷新
     */
    override fun loadData(isRefresh: Boolean) {
        val json =
            getSharedPreferences("app", Context.MODE_PRIVATE).getString("SPKEY_USER_PROFILE", "")
                ?: ""
        // An empty or missing stored profile gives null, and the !! then throws
        // NullPointerException.
        mUserProfile = (if (json.isNotEmpty()) GsonUtil.fromJson(json, UserProfile::class.java)
        else null)!!
    }
}
