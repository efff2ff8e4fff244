/*
 * Fragment that shows a secret's pictures with layout fragment_secret_picture.
 * mSecretDetailResponse is lateinit, so it must be assigned before any read.
 */
package com.branoto.mm.view.secret.secretdetail.picture

import com.branoto.mm.R
import com.branoto.mm.remote.api.response.secret.SecretDetailResponse
import com.branoto.mm.view.base.BaseFragment

/**
 * 秘密的图片
 */
class SecretPictureFragment: BaseFragment() {

    lateinit var mSecretDetailResponse: SecretDetailResponse

    override fun loadData(isRefresh: Boolean) {

    }

    override fun initView() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_secret_picture

}
