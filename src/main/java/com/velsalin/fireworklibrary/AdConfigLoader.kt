package com.velsalin.fireworklibrary

/**
 * Loads the app-level ad configuration for the current client id.
 */
internal object AdConfigLoader {

    suspend fun load() {
        // Overwrites any earlier app config, using whichever client id is set at call time.
        FwSDK.adConfigApp = AdConfigFactory.getAdConfigForApp(FwSDK.clientId)
    }
}
