/*
 * Checks that long-pressing a previewed picture and choosing the first option of the dialog saves
 * it to the device's images. The picture URL comes from the backend's emotions list, so the
 * preview has a real image to load. The save is confirmed both by the toast and by the insert that
 * Robolectric's content resolver recorded.
 */
package com.branoto.mm.view.secret.preview

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.branoto.mm.R
import com.branoto.mm.view.secret.SecretData
import com.branoto.mm.view.secret.preview.picture.PreviewPictureActivity
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreviewPictureActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun savesTheLongPressedPictureToTheGallery() {
        SecretData.user("13900300071", "j3存图")
        SecretData.loggedIn("13900300071")
        val url = SecretData.call("13900300071", "GET", "emotions").asJsonArray[0].asJsonObject.get("url").asString
        val intent = Intent(RuntimeEnvironment.getApplication(), PreviewPictureActivity::class.java)
            .putStringArrayListExtra("images", arrayListOf(url))
        val preview = Robolectric.buildActivity(PreviewPictureActivity::class.java, intent).setup().get()
        // Without a measure and layout pass the ViewPager has no child page to long-press.
        preview.window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }

        preview.findViewById<ViewPager>(R.id.viewpager).getChildAt(0).performLongClick()
        val dialog = preview.mNormalSingleDialog
        assertTrue(Host.idleUntil { dialog.view != null })
        // Position 0 of the dialog's single list is the save option.
        SecretData.clickItem(dialog.view!!.findViewById<RecyclerView>(R.id.singleRecycler), 0)

        assertTrue(Host.idleUntil { SecretData.toast() == "保存在相册" })
        // The shadow resolver keeps each insert made through it; the picture counts as saved when
        // one targets the external images URI.
        val gallery = shadowOf(preview.contentResolver).insertStatements.map { it.uri }
        assertTrue(gallery.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
    }
}
