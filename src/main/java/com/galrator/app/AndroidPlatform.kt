/*
 * Provides a Platform whose name reports the device's Android API level.
 */
package com.galrator.app

import android.os.Build

class AndroidPlatform : Platform {
    override val name: String = "Android ${Build.VERSION.SDK_INT}"
}
