/*
 * Lets the user pick a post filter, then opens the detail screen with that filter and a room id
 * read from the stored profile. The radio listener keeps postType in step with the checked button.
 * loadData sets roomId from the cached JSON profile. Clicking start passes both values as intent
 * extras.
 */
package com.branoto.mm.view.find.old_secret

import android.annotation.SuppressLint
import android.widget.Button
import android.widget.RadioGroup

import com.branoto.mm.R
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.remote.api.response.user.UserProfile
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.find.old_secret.detail.OldSecretDetailActivity

@SuppressLint("Registered")
class OldSecretActivity : BaseActivity() {

    var postType: String = "none"

    lateinit var roomId: String

    override fun initView() {
        findViewById<RadioGroup>(R.id.radioGroup).check(R.id.noLimit)
    }

    override fun bindListener() {
        super.bindListener()
        // Maps radio button ids to filter strings; any other id leaves postType as it was. The
        // noLimit check in initView matches the "none" default.
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.noLimit    -> postType = "none"
                R.id.hasVoice   -> postType = "voice"
                R.id.hasPic     -> postType = "image"
                R.id.notRepeat  -> postType = "alone"
            }
        }

        findViewById<Button>(R.id.startOld).setOnClickListener {
            startActivity(OldSecretDetailActivity::class.java, IntentEntry("roomId", roomId), IntentEntry("type", postType))
        }
    }

    override fun loadData(isRefresh: Boolean) {
        // This is empty when no profile is stored, and then no profile is parsed.
        val string = getSharedPreferences("app", 0).getString("SPKEY_USER_PROFILE", "") ?: ""
        val fromJson: UserProfile? = if (string.isNotEmpty()) GsonUtil.fromJson(string, UserProfile::class.java) else null
        roomId = fromJson!!.gameInfo.id
    }

    override fun getLayoutId() = R.layout.activity_old_secret
}
