/*
 * Built fresh on each call, so app_id stays empty until FwSDK.attachContext has set appContext.
 * Null Build fields become empty strings.
 */
package com.velsalin.fireworklibrary

import android.os.Build

/**
 * Device fields sent with every visitor event.
 */
internal object VisitorEvents {

    fun getFieldMap(): Map<String, String> = mapOf(
        "platform" to "android",
        "os_version" to Build.VERSION.RELEASE.orEmpty(),
        "device_model" to Build.MODEL.orEmpty(),
        "app_id" to (FwSDK.appContext?.packageName ?: "")
    )
}
