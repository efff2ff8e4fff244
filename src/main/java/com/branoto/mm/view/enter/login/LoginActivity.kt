/*
 * Runs the login screen, with sign-in by phone code and WeChat authorization. The WeChat client,
 * its app id and the link text all come from the Koin scope "LoginScope". LoginViewModel is built
 * with this activity as its LoginPresenter, and the activity forwards user actions to it: fetching
 * the api url, sending codes and logging in. initView wires the agreement links and the WeChat
 * button, then shows the first-launch agreement dialog. bindListener wires the code and login
 * buttons.
 */
package com.branoto.mm.view.enter.login

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.branoto.mm.R
import com.branoto.mm.helper.dialog.AgreementDialog
import com.branoto.mm.helper.utils.isPhone
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.base.aty.BasePrepareInfoActivity
import com.branoto.mm.view.enter.register.RegisterActivity
import com.branoto.mm.view.main.MainActivity
import com.branoto.mm.view.webview.WebActivity
import com.jaychang.st.OnTextClickListener
import com.jaychang.st.SimpleText
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.koin.android.ext.android.inject
import org.koin.core.KoinComponent
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

class LoginActivity : BasePrepareInfoActivity(), LoginPresenter, KoinComponent {

    /**
     * Reuses the scope if one with this id already exists; the client, app id and text builder
     * below are resolved from it, not from the global scope.
     */
    val loginScope: Scope = getKoin().getOrCreateScope("LoginScope", StringQualifier("LoginScope"))
    val api: IWXAPI = loginScope.get()
    val weChatAppId: String = loginScope.get(StringQualifier("weChatAppId"))

    override fun loadData(isRefresh: Boolean) {
        model.getApiUrl()
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun isFitsSystemWindows(): Boolean = true

    private val model = LoginViewModel(this)

    /**
     * Resolved lazily on its first access in initView.
     */
    val simpleText: SimpleText by loginScope.inject()

    override fun initView() {
        // 将该app注册到微信
        api.registerApp(weChatAppId)
        simpleText
                .first("《用户协议》")
                .textColor(R.color.blue_5288C5)
                .onClick(findViewById<TextView>(R.id.checkDealTv), OnTextClickListener { _, _, _ ->
                    val mUrl = getSpValue("apiUrl").removeSuffix("api/") + "ssr-pages-agreement"
                    startActivity(WebActivity::class.java, IntentEntry("title", "用户协议"), IntentEntry("url", mUrl))
                })
        simpleText
                .first("《隐私政策》")
                .textColor(R.color.blue_5288C5)
                .onClick(findViewById<TextView>(R.id.checkDealTv), OnTextClickListener { _, _, _ ->
                    val mUrl = getSpValue("apiUrl").removeSuffix("api/") + "ssr-pages-privacy"
                    startActivity(WebActivity::class.java, IntentEntry("title", "隐私政策"), IntentEntry("url", mUrl))
                })
        // Assigned only after both link spans are configured, so the view shows both clickable
        // ranges.
        findViewById<TextView>(R.id.checkDealTv).text = simpleText
        findViewById<CheckBox>(R.id.checkBoxBtn).setOnCheckedChangeListener { _, isChecked -> mIsChecked = isChecked }
        findViewById<View>(R.id.toWechatLogin).setOnClickListener {
            // Without the WeChat app installed, no authorization request is sent.
            if (!api.isWXAppInstalled) {
                toastError("请先安装微信")
                return@setOnClickListener
            }
            // Asks for the snsapi_userinfo scope through the client registered in initView; this
            // class does not handle the response.
            SendAuth.Req().apply {
                scope = "snsapi_userinfo"
                api.sendReq(this)
            }
        }
        // Called last, so the agreement dialog opens over a fully wired screen.
        checkFirstEnter()
    }

    var mIsChecked = false

    var focusListener = View.OnFocusChangeListener { view, _ ->
        view.id
    }

    override fun bindListener() {
        //添加监听
        findViewById<EditText>(R.id.phoneEt).onFocusChangeListener = focusListener
        findViewById<EditText>(R.id.codeEt).onFocusChangeListener = focusListener
        // An empty number and a badly formatted number each get their own toast and stop before
        // any request is made.
        findViewById<TextView>(R.id.sendCodeTv).setOnClickListener {
            val phone = findViewById<EditText>(R.id.phoneEt).text.toString()
            if (phone.isEmpty()) {
                toastError(resources.getString(R.string.no_phone))
                return@setOnClickListener
            }
            if (!phone.isPhone) {
                toastError(resources.getString(R.string.error_phone))
                return@setOnClickListener
            }
            // Moves the cursor to the code field, ready for the code that is about to be sent.
            findViewById<EditText>(R.id.codeEt).requestFocus()
            model.sendCode(phone)
        }

        // Needs a non-empty code and a ticked agreement box; the phone number is not re-validated
        // and is read again at click time.
        findViewById<Button>(R.id.loginBtn).setOnClickListener {
            if (findViewById<EditText>(R.id.codeEt).text.toString().isEmpty()) {
                toastError(resources.getString(R.string.no_code))
                return@setOnClickListener
            }
            if (!findViewById<CheckBox>(R.id.checkBoxBtn).isChecked) {
                toastError(resources.getString(R.string.unchecked_user_deal))
                return@setOnClickListener
            }
            model.loginByPhone(findViewById<EditText>(R.id.phoneEt).text.toString(), findViewById<EditText>(R.id.codeEt).text.toString())
        }

        // A larger tap target that flips the checkbox, which also fires its change listener and
        // updates mIsChecked.
        findViewById<View>(R.id.checkBoxView).setOnClickListener {
            val checkBox = findViewById<CheckBox>(R.id.checkBoxBtn)
            checkBox.isChecked = !checkBox.isChecked
        }
    }

    override fun prepareData() {
        model.beforePrepare()
    }

    override fun setSendCodeText(seconds: Long) {
        // Countdown text: 30 shows "重新获取 30s". At 1 or below, sending is re-enabled and the label
        // resets to "获取".
        findViewById<TextView>(R.id.sendCodeTv).text = if (seconds > 1) "重新获取 ${seconds}s" else {
            enableSend(true)
            "获取"
        }
    }

    override fun enableSend(enable: Boolean) {
        findViewById<TextView>(R.id.sendCodeTv).isEnabled = enable
        // Grey when disabled, so the countdown state shows at a glance.
        findViewById<TextView>(R.id.sendCodeTv).setTextColor(ContextCompat.getColor(mContext, if (enable) R.color.style_color else R.color.hint_grey_cc))
    }

    private fun checkFirstEnter() {
        val pref = getSharedPreferences("app", Context.MODE_PRIVATE)
        // Defaults to true, and only confirming clears it. Cancelling closes every activity in the
        // task, so the dialog returns on the next launch. commit writes synchronously.
        if (pref.getBoolean("first_enter", true)) {
            AgreementDialog().apply {
                setConfirmListener { pref.edit().putBoolean("first_enter", false).commit() }
                setCancelListener {
                    finishAffinity()
                }
                setLinkListener { title, name ->
                    val mUrl = getSpValue("apiUrl").removeSuffix("api/") + "ssr-pages-${name}"
                    startActivity(WebActivity::class.java, IntentEntry("title", title), IntentEntry("url", mUrl))
                }
            }.let { it.show(supportFragmentManager, it.dialogTag) }
        }
    }

    override fun toRegister() {
        startActivity(RegisterActivity::class.java)
    }

    override fun toMainAty() {
        // Clears the task, so Back cannot return to the login screen.
        startActivity(MainActivity::class.java, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
