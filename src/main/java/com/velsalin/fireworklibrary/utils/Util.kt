package com.velsalin.fireworklibrary.utils

import com.ralvotor.whitelabel.entity.AppConfiguration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Util {

    // The SDK's endpoints live under "firework" on the API server; no trailing slash.
    fun getHost(): String = AppConfiguration.API_BASE + "firework"

    // Local time with its offset, e.g. 2024-05-01T10:15:30.120+0530.
    fun getNowTimeISOLocal(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date())
}
