package com.velsalin.fireworklibrary

/**
 * States reported to [FwSDK.SdkStatusListener] while the SDK starts.
 */
enum class SdkStatus {
    Initializing,
    Initialized,
    InitializationFailed
}
