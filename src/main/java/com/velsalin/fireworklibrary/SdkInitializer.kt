package com.velsalin.fireworklibrary

import android.content.Context

/**
 * Finishes initialization: configures the SDK, marks it as initialized,
 * refreshes its state and sends the pending event, if there is one.
 */
internal object SdkInitializer {

    suspend fun initialize(context: Context) {
        FwSDK.configure(context)
        // The status is set to Initialized with an empty message before the init flag is raised.
        FwSDK.updateSdkStatus(SdkStatus.Initialized, "")
        FwSDK.setFlag(FwSDK.SDK_FWSDK_INIT, true)
        FwSDK.refreshState()
        // When no pending event is set, nothing is sent.
        FwSDK.pendingEvent?.let { FwSDK.sendEvent(it, FwSDK.pendingEventData) }
    }
}
