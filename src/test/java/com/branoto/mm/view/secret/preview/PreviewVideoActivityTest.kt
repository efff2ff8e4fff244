/*
 * Checks that the video preview hands the URL from its videoUrl extra to its player. Only the
 * player's data source is compared, so the URL never has to serve a video.
 */
package com.branoto.mm.view.secret.preview

import android.content.Intent
import cn.jzvd.Jzvd
import com.branoto.mm.R
import com.branoto.mm.view.secret.SecretData
import com.branoto.mm.view.secret.preview.video.PreviewVideoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreviewVideoActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun readiesThePickedVideoInThePlayer() {
        SecretData.user("13900300061", "j3看视频")
        SecretData.loggedIn("13900300061")
        val url = "http://127.0.0.1:1/picked.mp4"
        val intent = Intent(RuntimeEnvironment.getApplication(), PreviewVideoActivity::class.java).putExtra("videoUrl", url)

        val preview = Robolectric.buildActivity(PreviewVideoActivity::class.java, intent).setup().get()

        assertEquals(url, preview.findViewById<Jzvd>(R.id.videoPlayer).jzDataSource.currentUrl)
    }
}
