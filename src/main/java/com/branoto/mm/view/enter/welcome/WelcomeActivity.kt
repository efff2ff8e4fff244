/*
 * Shows an entry screen where the user must tick an agreement checkbox before registering or
 * verifying a phone number. initView posts an event and builds a clickable agreement link that
 * opens WebActivity. It also makes the checkbox enable or disable both action buttons.
 * bindListener wires those buttons, and each one rechecks the checkbox before starting
 * RegisterActivity or VerifyPhoneActivity. The checkbox's checked state is the only state these
 * handlers share.
 */
package com.branoto.mm.view.enter.welcome

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.helper.utils.BaseEvent
import com.branoto.mm.helper.utils.EventBusUtil
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.enter.register.RegisterActivity
import com.branoto.mm.view.enter.register.verify_phone.VerifyPhoneActivity
import com.branoto.mm.view.webview.WebActivity
import com.jaychang.st.OnTextClickListener
import com.jaychang.st.Range
import com.jaychang.st.SimpleText
import org.koin.android.ext.android.inject

class WelcomeActivity : BaseActivity() {

    val simpleText by inject<SimpleText>()

    override fun getLayoutId(): Int = R.layout.activity_welcome

    override fun loadData(isRefresh: Boolean) {

    }

    override fun initView() {
        // Posts a BaseEvent whose flag is 39 through EventBusUtil each time the view is
        // initialised.
        BaseEvent().apply { flag = 39 }.let { EventBusUtil.post(it) }
        simpleText.first("《用户协议》")
            .textColor(R.color.blue_5288C5)
            .onClick(findViewById(R.id.checkDealTv), object : OnTextClickListener {

                override fun onClicked(sequence: CharSequence, range: Range, any: Any?) {
                    // The "apiUrl" preference loses a trailing "api/" before "pages/agreement" is
                    // appended, so a base ending in "/api/" becomes one ending in
                    // "/pages/agreement"; a value without that suffix is kept whole.
                    val url = getSpValue("apiUrl").removeSuffix("api/") + "pages/agreement"
                    startActivity(
                        WebActivity::class.java,
                        IntentEntry("title", "用户协议"),
                        IntentEntry("url", url)
                    )
                }
            })
        // The styled text is assigned only after the link range and its click handler are
        // configured, so the displayed text carries them.
        findViewById<TextView>(R.id.checkDealTv).text = simpleText
        // Both buttons follow the checkbox only from its first change onward, so before that their
        // enabled state comes from the layout.
        findViewById<CheckBox>(R.id.checkBoxBtn)
            .setOnCheckedChangeListener { _, isChecked ->
                findViewById<TextView>(R.id.toRegister).isEnabled = isChecked
                findViewById<TextView>(R.id.hasRegistered).isEnabled = isChecked
            }
    }

    override fun bindListener() {
        super.bindListener()
        findViewById<TextView>(R.id.toRegister).setOnClickListener {
            val checkBoxBtn = findViewById<CheckBox>(R.id.checkBoxBtn)
            // The click handler repeats the checkbox test, so an unchecked box shows the error
            // toast instead of starting registration.
            if (!checkBoxBtn.isChecked) {
                toastError(resources.getString(R.string.unchecked_user_deal))
                return@setOnClickListener
            }
            startActivity(
                RegisterActivity::class.java,
                IntentEntry("registerState", "1")
            )
        }
        findViewById<TextView>(R.id.hasRegistered).setOnClickListener {
            val checkBoxBtn = findViewById<CheckBox>(R.id.checkBoxBtn)
            if (checkBoxBtn.isChecked) {
                startActivity(VerifyPhoneActivity::class.java)
            } else {
                toastError(resources.getString(R.string.unchecked_user_deal))
            }
        }

        // Flipping the checkbox here fires the change listener from initView, so the buttons'
        // enabled state updates as well.
        findViewById<View>(R.id.checkBoxView).setOnClickListener {
            val checkBox = findViewById<CheckBox>(R.id.checkBoxBtn)
            checkBox.isChecked = !checkBox.isChecked
        }
    }
}
