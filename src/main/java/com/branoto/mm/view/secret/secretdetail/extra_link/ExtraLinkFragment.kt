/*
 * Shows one ExtraLink as a card: initView loads its picture with 4dp rounded corners and sets its
 * title. A click on the background opens WebActivity with the link's url. mExtraLink is lateinit
 * and read in initView, so it must be set before the view is built.
 */
package com.branoto.mm.view.secret.secretdetail.extra_link

import com.branoto.mm.R
import com.branoto.mm.helper.image.CornersImageConfig
import com.branoto.mm.helper.image.ImageLoader
import com.branoto.mm.remote.api.response.secret.ExtraLink
import com.branoto.mm.view.base.BaseFragment
import com.branoto.mm.view.base.IntentEntry
import com.branoto.mm.view.webview.WebActivity
import kotlinx.android.synthetic.main.fragment_extra_link.view.*

class ExtraLinkFragment : BaseFragment() {
    lateinit var mExtraLink: ExtraLink

    override fun initView() {
        ImageLoader.loadCorners(mContext, CornersImageConfig.Builder {
            radius { getDpInt(4) }
            url { mExtraLink.pic }
            imageView { view!!.extraPic }
        }.build())
        view!!.extraTitle.text = mExtraLink.title
    }

    // There is nothing to fetch, since all content comes from mExtraLink.
    override fun loadData(isRefresh: Boolean) {}

    override fun bindListener() {
        super.bindListener()
        view!!.bg.setOnClickListener {
            startActivity(WebActivity::class.java, IntentEntry("url", mExtraLink.url))
        }
    }

    override fun getLayoutId() = R.layout.fragment_extra_link
}
