package com.velsalin.fireworklibrary

/**
 * Fetches the ad configuration of a client from the ad_config endpoint.
 */
internal object AdConfigFactory {

    // Null when the server has no configuration for the client or cannot be reached.
    fun getAdConfigForApp(clientId: String): AdConfig? =
        runCatching { FwSDK.fireworkWebService.getAdConfig(clientId, FwSDK.requestHeader).execute().body() }.getOrNull()
}
