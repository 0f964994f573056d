/*
 * Answers are typed Unit, so callers can only learn whether a call succeeded.
 */
package com.velsalin.fireworklibrary.api

import com.velsalin.fireworklibrary.Key
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Tracking endpoints; their answers are not read.
 */
interface PixelWebService {

    @POST(Key.PLAY_SEGMENTS_URL)
    fun playSegments(@Body body: String, @Query("callback") callback: String): Call<Unit>

    @POST("visitor_events")
    fun postVisitorEvents(@Body body: String, @HeaderMap headers: Map<String, String>): Call<Unit>

    @GET
    fun reportVastEvent(@Url url: String, @HeaderMap headers: Map<String, String>): Call<Unit>
}
