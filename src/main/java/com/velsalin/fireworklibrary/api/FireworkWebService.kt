/*
 * Each method only builds a Retrofit Call; the caller runs it, as FwSDK and FireworkRepository do
 * with a blocking execute(). Answers typed String come back as raw text through
 * StringConverterFactory, and all others go through Gson. Only the methods with a HeaderMap send
 * headers. getVideoAd, postVastAdToService and postRewardEarned therefore go out without the
 * Authorization header.
 */
package com.velsalin.fireworklibrary.api

import com.velsalin.fireworklibrary.AdConfig
import com.velsalin.fireworklibrary.models.FeedResponse
import com.velsalin.fireworklibrary.models.LoginResponse
import com.velsalin.fireworklibrary.models.Video
import com.velsalin.fireworklibrary.models.VideoAdResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Content and ad endpoints, relative to Util.getHost().
 */
interface FireworkWebService {

    @FormUrlEncoded
    @POST
    fun authorize(
        @Url url: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("grant_type") grantType: String
    ): Call<LoginResponse>

    /**
     * AdConfig has a no-argument constructor, so Gson keeps its field defaults for any key the
     * answer lacks.
     */
    @GET("ad_config")
    fun getAdConfig(@Query("client_id") clientId: String, @HeaderMap headers: Map<String, String>): Call<AdConfig>

    // Without a playlist the channel's own videos.
    @GET("channels/{channelId}/videos")
    fun getFeed(
        @Path("channelId") channelId: String,
        @Query("playlist") playlistId: String?,
        @HeaderMap headers: Map<String, String>
    ): Call<FeedResponse>

    @GET("videos/{id}")
    fun getVideo(@Path("id") id: String, @HeaderMap headers: Map<String, String>): Call<Video>

    /**
     * All eight arguments become query parameters, with the ints in decimal, for example
     * width=360&height=640.
     */
    @GET("ads/video")
    fun getVideoAd(
        @Query("client_id") clientId: String,
        @Query("platform") platform: String,
        @Query("placement_id") placementId: String,
        @Query("level1") level1: String,
        @Query("level2") level2: String,
        @Query("width") width: Int,
        @Query("height") height: Int,
        @Query("placement") placement: String
    ): Call<VideoAdResponse>

    // The service reads the VAST document behind the tag and answers with its ads.
    @FormUrlEncoded
    @POST("ads/vast")
    fun postVastAdToService(@Field("vast_tag_url") vastTagUrl: String): Call<VideoAdResponse>

    /**
     * The body goes out as application/json text, and the answer is read as a raw String.
     */
    @POST
    fun postRewardEarned(@Url url: String, @Body body: String): Call<String>

    // Answers {"result": id to poll next, "interval": seconds until the next poll}.
    @GET("poll/{result}")
    fun pollResult(@Path("result") result: String, @HeaderMap headers: Map<String, String>): Call<String>
}
