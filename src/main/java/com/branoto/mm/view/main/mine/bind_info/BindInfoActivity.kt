/*
 * Screen showing the user's current binding (Cp) and letting them remove it. loadData asks
 * BindInfoViewModel for the data, which comes back through injectCp and injectCpExtra. injectCp
 * keeps the Cp so the preview click can open its image. Removal goes through a confirmation dialog
 * whose confirm button calls model.delCp.
 */
package com.branoto.mm.view.main.mine.bind_info

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.branoto.mm.R
import com.branoto.mm.helper.dialog.TextConfirmDialog
import com.branoto.mm.helper.image.ImageConfigImpl
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.helper.utils.DateManager
import com.branoto.mm.remote.api.response.user.Cp
import com.branoto.mm.remote.api.response.user.CpExtra
import com.branoto.mm.view.base.BaseActivity
import com.branoto.mm.view.secret.preview.picture.PreviewPictureActivity

class BindInfoActivity : BaseActivity(),BindInfoPresenter{

    override fun getLayoutId(): Int = R.layout.activity_bind_info

    /**
     * The view model is built with this activity as its presenter when the activity is created.
     */
    val model = BindInfoViewModel(this)

    /**
     * Stays null until injectCp runs, so a preview click before that passes a list holding null.
     */
    var cp : Cp? = null

    /**
     * Built on the first tap of the remove button and reused after that.
     */
    val mTextConfirmDialog : TextConfirmDialog by lazy {
        TextConfirmDialog().apply {
            setMContent("是否确定解除绑定")
            setMTitle("提示")
            setConfirmListener { model.delCp() }
        }
    }

    override fun initView() {

    }


    override fun loadData(isRefresh: Boolean) {
        model.getCp()
    }

    override fun bindListener() {
        super.bindListener()

        findViewById<TextView>(R.id.clickPrompt).setOnClickListener {
            startActivity(PreviewPictureActivity::class.java){
                // The preview gets a list with just the one image url.
                it.putExtra("images", arrayListOf(cp?.imageUrl))
            }
        }

        findViewById<TextView>(R.id.toRemove).setOnClickListener {
            mTextConfirmDialog.show(getSupportFragmentManager(), mTextConfirmDialog.getDialogTag())
        }
    }

    override fun injectCp(t: Cp) {
        this.cp = t
        findViewById<TextView>(R.id.bindType).text = if (t.double)"双向绑定" else "单向绑定"

        // timeCreate is multiplied by 1000 before it is formatted, so a value of 1600 is passed as
        // 1600000.
        findViewById<TextView>(R.id.bindTime).text = DateManager.diffToDayHour(t.timeCreate * 1000)

        // With an empty avatar no load is started, so the icon keeps what the layout shows.
        if (t.other.avatar.isNotEmpty()){
            ImageLoader.load(this, ImageConfigImpl.Builder {
                imageView { findViewById<ImageView>(R.id.bindIcon) }
                url { t.other.avatar }
            }.build())
        }

        if (t.double){
            // Two-way bindings clear the level text; the prompt and arrow are not made visible
            // again here, so they keep their layout visibility.
            findViewById<TextView>(R.id.bindLevel).text = ""
        } else {
            //单向绑定则没有证书
            findViewById<TextView>(R.id.bindLevel).text = "单向不提供证书哦~"
            findViewById<TextView>(R.id.clickPrompt).visibility = View.GONE
            findViewById<ImageView>(R.id.rightArrow).visibility = View.GONE
        }
    }

    override fun injectCpExtra(e: CpExtra) {
        // Only a positive count shows the notice; for example, 3 puts the number 3 into the
        // sentence, while 0 hides it.
        if(e.count2 > 0){
            findViewById<TextView>(R.id.beBind).visibility = View.VISIBLE
            findViewById<TextView>(R.id.beBind).text = "有" + e.count2 + "个神秘人士单项绑定了你哦！"
        } else {
            findViewById<TextView>(R.id.beBind).visibility = View.GONE
        }

    }
}
