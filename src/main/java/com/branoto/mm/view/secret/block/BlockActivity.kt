/*
 * Shows and edits the block settings for one user. The user id and name come from the intent; the
 * four switches are filled from the server's Blocker and read back into a request when the user
 * saves. Requests go to BlockViewModel, which holds this activity as its presenter and calls back
 * with injectBlocker, a toast or finishThis. loadData reads userId, so it needs initView to have
 * run first.
 */
package com.branoto.mm.view.secret.block

import android.widget.Switch
import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.helper.component.MyTitleBar
import com.branoto.mm.remote.api.request.user.PutBlockersRequest
import com.branoto.mm.remote.api.response.user.Blocker
import com.branoto.mm.view.base.BaseActivity

class BlockActivity : BaseActivity(), BlockPresenter {

    /**
     * isRefresh is ignored, so every load fetches the same user's settings again.
     */
    override fun loadData(isRefresh: Boolean) {
        model.getBlockerById(userId)
    }

    /**
     * Stays an empty string when the intent has no "userId" extra, and that empty id is then sent
     * in every request.
     */
    private var userId = ""

    override fun initView() {
        val userName = intent.getStringExtra("userName") ?: ""
        userId = intent.getStringExtra("userId") ?: ""
        findViewById<MyTitleBar>(R.id.titleBar).setTitle("黑名单：$userName")
        findViewById<TextView>(R.id.permissionPrompt).text = "对\"${userName}\"的权限设定"
    }

    override fun bindListener() {
        super.bindListener()
        findViewById<TextView>(R.id.toSave).setOnClickListener {
            model.putBlocker(userId, getPutBlockersRequest())
        }
        findViewById<TextView>(R.id.toDel).setOnClickListener {
            model.deleteBlocker(userId)
        }
    }

    /**
     * Built at construction with this activity as its BlockPresenter, so every result from the
     * view model comes back here.
     */
    private val model = BlockViewModel(this)

    private fun getPutBlockersRequest(): PutBlockersRequest {
        // Each switch maps to "Y" when checked and to "N" otherwise, the same encoding that
        // injectBlocker reads.
        val allowAnony = findViewById<Switch>(R.id.allowAnonyPrompt).let {
            if (it.isChecked) "Y" else "N"
        }
        val allowAt = findViewById<Switch>(R.id.allowAtPrompt).let {
            if (it.isChecked) "Y" else "N"
        }
        val allowView = findViewById<Switch>(R.id.allowViewPrompt).let {
            if (it.isChecked) "Y" else "N"
        }
        val isShield = findViewById<Switch>(R.id.isShieldPrompt).let {
            if (it.isChecked) "Y" else "N"
        }
        return PutBlockersRequest(allowAnony, allowAt, allowView, isShield)
    }

    /**
     * A field holding anything but exactly "Y", null included, leaves its switch unchecked.
     */
    override fun injectBlocker(t: Blocker) {
        findViewById<Switch>(R.id.allowAnonyPrompt).isChecked = t.allowAnony == "Y"
        findViewById<Switch>(R.id.allowAtPrompt).isChecked = t.allowAt == "Y"
        findViewById<Switch>(R.id.allowViewPrompt).isChecked = t.allowView == "Y"
        findViewById<Switch>(R.id.isShieldPrompt).isChecked = t.isShield == "Y"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_block
    }
}
