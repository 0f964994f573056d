/*
 * Sends a VAST event to its URL with the SDK request header.
 */
package com.velsalin.fireworklibrary

internal class VastEventReporter(private val eventUrl:String) {

    suspend fun run() {
        FwSDK.pixelWebService.reportVastEvent(eventUrl, FwSDK.requestHeader).execute()
    }
}
