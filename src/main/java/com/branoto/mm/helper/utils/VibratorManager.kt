package com.branoto.mm.helper.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Short haptic feedback. The application context comes from Koin (androidContext, set in App).
 */
object VibratorManager : KoinComponent {

    private val context: Context by inject()

    private const val ONCE_MILLIS = 30L

    /**
     * One short vibration; needs the VIBRATE permission.
     */
    fun once() {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator? ?: return
        if (!vibrator.hasVibrator()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(ONCE_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(ONCE_MILLIS)
        }
    }
}
