/*
 * Collects a phone number and a verification code, and hands send-code and login requests to
 * VerifyPhoneViewModel. The view model calls back through the VerifyPhonePresenter methods
 * implemented here. setSendCodeText drives the countdown label, enableSend switches the send
 * button and its colour, and showCompletedFragment moves to MainActivity. Sending checks the
 * number here first, while login leaves that check to the view model.
 */
package com.branoto.mm.view.enter.register.verify_phone

import android.content.Intent
import androidx.core.content.ContextCompat

import com.branoto.mm.R
import com.branoto.mm.helper.utils.isPhone
import com.branoto.mm.helper.utils.watcher.IsEmptyWatcher
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.main.MainActivity
import com.branoto.mm.viewmodel.BaseViewModel

import kotlinx.android.synthetic.main.fragment_verify_phone.*

class VerifyPhoneFragment : BaseFragment(), VerifyPhonePresenter {

    private val model = VerifyPhoneViewModel(this)

    override fun getModel(): BaseViewModel = model

    override fun getLayoutId() = R.layout.fragment_verify_phone

    override fun initView() {}

    override fun loadData(isRefresh: Boolean) {}

    override fun bindListener() {
        super.bindListener()
        // In each watcher the first block turns login off, and the second turns it on only if the
        // other field also has text, so both fields must be filled.
        phoneEt.addTextChangedListener(IsEmptyWatcher({
            loginBtn.isEnabled = false
        }) {
            loginBtn.isEnabled = codeEt.text.toString().isNotEmpty()
        })
        codeEt.addTextChangedListener(IsEmptyWatcher({
            loginBtn.isEnabled = false
        }) {
            loginBtn.isEnabled = phoneEt.text.toString().isNotEmpty()
        })

        loginBtn.setOnClickListener {
            val phone = phoneEt.text.toString()
            val code = codeEt.text.toString()
            model.loginByPhone(phone,code)
        }

        sendCodeTv.setOnClickListener {
            val phone = phoneEt.text.toString()
            if (phone.isEmpty()) {
                toastError(resources.getString(R.string.no_phone))
                return@setOnClickListener
            }
            if (!phone.isPhone) {
                toastError(resources.getString(R.string.error_phone))
                return@setOnClickListener
            }
            codeEt.requestFocus()
            model.sendCode(phone)
        }
    }

    override fun setSendCodeText(seconds: Long) {
        // Example: 59 down to 2 show the countdown text, while 1, or anything below 2, shows the
        // plain label and turns sending back on, so "1s" is never displayed.
        sendCodeTv.text= when(seconds){
            in 2..Long.MAX_VALUE->{//一秒之内不可以发送
                "重新获取 $seconds"+'s'
            }
            else -> {
                enableSend(true)
                "获取"
            }
        }
    }

    override fun enableSend(enable: Boolean) {
        sendCodeTv.isEnabled = enable
        val color =if(enable)R.color.style_color else R.color.hint_grey_cc
        sendCodeTv.setTextColor(ContextCompat.getColor(mContext, color))
    }

    override fun showCompletedFragment() {
        // newHome: MainActivity fetches start again with the token, so home shows the user's own room
        startActivity(MainActivity::class.java) {
            putExtra("newHome", "true")
            // These flags clear the existing task, so going back from MainActivity does not return
            // to this screen.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
    }

}
