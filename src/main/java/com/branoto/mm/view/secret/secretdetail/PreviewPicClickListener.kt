/*
 * Opens the picture preview for the loaded secret's images, starting at the index fixed when the
 * listener was built.
 */
package com.branoto.mm.view.secret.secretdetail

import android.view.View

import com.branoto.mm.view.secret.preview.picture.PreviewPictureActivity

internal class PreviewPicClickListener(
    private val index: Int,
    private val activity: SecretDetailActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.startActivity(PreviewPictureActivity::class.java) {
            it.putExtra("index", index)
            // The !! throws if no secret detail is loaded yet.
            it.putStringArrayListExtra("images", activity.mSecretDetailResponse!!.images)
        }
    }

}
