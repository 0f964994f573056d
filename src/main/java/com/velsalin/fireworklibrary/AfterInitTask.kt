package com.velsalin.fireworklibrary

/**
 * Runs [FwSDK.onSdkReady] once initialization has finished.
 */
internal object AfterInitTask {

    suspend fun run() {
        // This only forwards to onSdkReady, so call it after initialization has finished.
        FwSDK.onSdkReady()
    }
}
