package com.velsalin.fireworklibrary

/**
 * Sets the polling flag once a poll has completed
 */
internal class EnableFlagAfterDelay{
    suspend fun run() {
        // Passes FwSDK.pollingFlag as the target and sets it to true.
        FwSDK.setPollingFlag(FwSDK.pollingFlag,true)
    }
}
