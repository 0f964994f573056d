package com.velsalin.fireworklibrary

import com.velsalin.fireworklibrary.utils.Util
import org.json.JSONObject

/**
 * Stamps the segment event with the current times and posts it to the play segments endpoint
 */
internal class PlaySegmentsReporter(private val segmentObject : JSONObject){
    suspend fun run() {
        // Both times are stamped just before sending, so they are nearly equal.
        segmentObject.put("client_event_time", Util.getNowTimeISOLocal())
        segmentObject.put("client_upload_time", Util.getNowTimeISOLocal())
        // With an empty URL no request is sent, but the timestamps stay written into
        // segmentObject.
        if (Key.PLAY_SEGMENTS_URL.isNotEmpty()) {
            FwSDK.pixelWebService.playSegments(
                segmentObject.toString(),
                FwSDK.segmentsCallback
            ).execute()
        }

    }
}
