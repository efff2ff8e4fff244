/*
 * Base for token requests that stamps each instance with the Build device name and OS release.
 */
package com.branoto.mm.remote.api.request

import android.os.Build

abstract class TokensRequestBasicData {
    val device: String = Build.DEVICE
    val os_name: String = "Android"
    val os_version: String = Build.VERSION.RELEASE
}
