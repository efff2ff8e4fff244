package com.branoto.mm

import android.app.Application
import android.view.WindowManager
import com.branoto.mm.di.appModule
import com.branoto.mm.helper.utils.im.ImUtil
import com.branoto.mm.helper.utils.media.PlayerUtil
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The application: starts Koin with the app's modules, the IM SDK and the app-wide player, and
 * holds the window parameters of the floating voice control (MediaService, T).
 */
class App : Application() {

    val wmParams = WindowManager.LayoutParams()

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(appModule)
        }
        ImUtil.initTim(this, BuildConfig.imSdkAppId)
        PlayerUtil.getInstance(this)
    }
}
