/*
 * Holds the SDK's process-wide state: client and user ids, session id, auth header, flags and
 * queued visitor events, touched from both the IO scope and the main thread. initialize stores the
 * client and reports Initializing. It then runs LoginSession, SdkInitializer, AdConfigLoader and
 * AfterInitTask in that order on an IO coroutine. The first step to throw stops the rest and is
 * reported as InitializationFailed. Readiness is the SDK_FWSDK_INIT flag: whenReady and sendEvent
 * hold work back until it is true, and onSdkReady releases what whenReady queued. Status, video
 * event and ad result callbacks are posted to the main looper.
 */
package com.velsalin.fireworklibrary

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.velsalin.fireworkadsservice.models.AdType
import com.velsalin.fireworklibrary.api.FireworkWebService
import com.velsalin.fireworklibrary.api.PixelWebService
import com.velsalin.fireworklibrary.api.StringConverterFactory
import com.velsalin.fireworklibrary.models.AdModel
import com.velsalin.fireworklibrary.models.LoginResponse
import com.velsalin.fireworklibrary.models.Video
import com.velsalin.fireworklibrary.utils.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Entry point of the video SDK. initialize() signs the client in, starts a session and then
 * releases the feeds that wait for it; video events go to the registered listeners.
 */
object FwSDK {

    const val SDK_FWSDK_INIT = "sdk_fwsdk_init"

    interface SdkStatusListener {
        fun currentStatus(status: SdkStatus, message: String)
    }

    interface VideoEventListener {
        // name is e.g. "video-start"; properties hold "video_id".
        fun event(name: String, properties: JSONObject)
    }

    interface FwAdListener {
        // adModel is null when no ad could be had.
        fun onAdResult(adModel: AdModel?)
    }

    interface RewardListener {
        fun onRewardEarned(encodedId: String, reward: Int, caption: String?, adType: AdType)
    }

    var clientId = ""
    var clientSecret = ""
    var userId = ""
    var countryCode = ""
    var sessionId = ""
    var appContext: Context? = null
    var adConfigApp: AdConfig? = null
    // Base of the links shared from the player.
    var basePlayerUrl = ""
    var fieldMap: Map<String, String> = emptyMap()
    var videoAd: Video? = null
    var videoAdPlacement = ""
    // An event sent before initialization finished, sent again once it has.
    var pendingEvent: String? = null
    var pendingEventData: JSONObject? = null
    var requestHeader: Map<String, String> = emptyMap()
    val pollingFlag = AtomicBoolean(false)
    val segmentsCallback = "play_segments"

    /**
     * Built on first use, so Util.getHost() is read at that moment. StringConverterFactory comes
     * first because Retrofit asks factories in order: String bodies and answers stay raw text, and
     * every other type goes to Gson. Gson maps snake_case keys to camelCase fields, for example
     * access_token to accessToken.
     */
    private val retrofit: Retrofit by lazy {
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
        Retrofit.Builder().baseUrl(Util.getHost() + "/")
            .addConverterFactory(StringConverterFactory)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
    val fireworkWebService: FireworkWebService by lazy { retrofit.create(FireworkWebService::class.java) }
    val pixelWebService: PixelWebService by lazy { retrofit.create(PixelWebService::class.java) }

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later launches still
     * run.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val flags = ConcurrentHashMap<String, Boolean>()
    private val visitorEvents = ArrayList<JSONObject>()
    private var statusListener: SdkStatusListener? = null
    private val videoEventListeners = CopyOnWriteArrayList<VideoEventListener>()
    private val readyActions = ArrayList<() -> Unit>()

    @JvmStatic
    fun initialize(context: Context, clientId: String, userId: String?, listener: SdkStatusListener) {
        this.clientId = clientId
        this.userId = userId ?: ""
        statusListener = listener
        updateSdkStatus(SdkStatus.Initializing, "")
        scope.launch {
            runCatching {
                LoginSession.start(context)
                SdkInitializer.initialize(context)
                AdConfigLoader.load()
                AfterInitTask.run()
            }.onFailure { updateSdkStatus(SdkStatus.InitializationFailed, it.message ?: it.toString()) }
        }
    }

    fun addVideoEventListener(listener: VideoEventListener) {
        videoEventListeners.add(listener)
    }

    /**
     * A key that was never set reads as null, which counts as not ready.
     */
    private fun isInitialized(): Boolean = flags[SDK_FWSDK_INIT] == true

    // Runs the action on the main thread once the SDK is ready; at once if it already is.
    internal fun whenReady(action: () -> Unit) {
        // The check and the add share a lock with onSdkReady's copy-and-clear. An action is
        // therefore either queued before that drain or posted directly, never both.
        synchronized(readyActions) {
            if (!isInitialized()) {
                readyActions.add(action)
                return
            }
        }
        // Posted even when called on the main thread, so the action never runs inside the caller.
        mainHandler.post(action)
    }

    internal fun onSdkReady() {
        // Copies and clears under the lock, then posts outside it, so actions queued later start a
        // new batch.
        val actions = synchronized(readyActions) { readyActions.toList().also { readyActions.clear() } }
        actions.forEach { mainHandler.post(it) }
    }

    fun updateSdkStatus(status: SdkStatus, message: String) {
        mainHandler.post { statusListener?.currentStatus(status, message) }
    }

    fun setFlag(key: String, value: Boolean) {
        flags[key] = value
    }

    fun setPollingFlag(flag: AtomicBoolean, value: Boolean) {
        flag.set(value)
    }

    fun generateSessionId(): String = UUID.randomUUID().toString()

    // A new session starts with no flags and no queued visitor events.
    fun resetSessionState() {
        // This also clears SDK_FWSDK_INIT. After a reset, sendEvent holds events back and
        // whenReady queues again until the flag is set anew.
        flags.clear()
        synchronized(visitorEvents) { visitorEvents.clear() }
    }

    fun storeAuthToken(loginResponse: LoginResponse) {
        // Replaces the whole map, so every request built from requestHeader afterwards carries
        // only this Authorization header.
        requestHeader = mapOf("Authorization" to "Bearer " + loginResponse.accessToken)
    }

    fun attachContext(context: Context) {
        appContext = context.applicationContext
    }

    fun configure(context: Context) {
        countryCode = context.resources.configuration.locale.country
    }

    // Queues a visitor event; refreshState sends the queue.
    fun prepareVisitorEvents(name: String, videoId: String?, properties: JSONObject?) {
        // Starts from a copy of fieldMap, so the device fields come along and the keys put here
        // win over any field of the same name. session_id is the value at queue time.
        val event = JSONObject(fieldMap)
            .put("event_name", name)
            .put("session_id", sessionId)
            .put("client_id", clientId)
            .put("user_id", userId)
            .put("client_event_time", Util.getNowTimeISOLocal())
        videoId?.let { event.put("video_id", it) }
        properties?.let { event.put("properties", it) }
        synchronized(visitorEvents) { visitorEvents.add(event) }
    }

    // Sends the queued visitor events; on failure they stay queued for the next refresh.
    fun refreshState() {
        // The network call runs on a snapshot taken outside the lock, and execute() blocks, so
        // this belongs off the main thread. JSONObject keeps Object's identity equals, so
        // removeAll drops exactly the sent objects. Events queued meanwhile stay for the next
        // call.
        val events = synchronized(visitorEvents) { visitorEvents.toList() }
        if (events.isEmpty()) return
        // A non-2xx answer also keeps the batch, without a log line; only thrown errors are
        // logged.
        runCatching { pixelWebService.postVisitorEvents(JSONArray(events).toString(), requestHeader).execute() }
            .onSuccess { if (it.isSuccessful) synchronized(visitorEvents) { visitorEvents.removeAll(events) } }
            .onFailure { Log.v("ErrorLog", it.toString()) }
    }

    // Before initialization has finished the event is kept as the pending event.
    fun sendEvent(event: String, data: JSONObject?) {
        // Only one pending event is kept. Two calls before initialization leave just the second
        // one, with its data.
        if (!isInitialized()) {
            pendingEvent = event
            pendingEventData = data
            return
        }
        // Any send after initialization clears the pending pair, whether or not it is the same
        // event.
        pendingEvent = null
        pendingEventData = null
        // Listeners always get an object, which is empty when data is null.
        val properties = data ?: JSONObject()
        mainHandler.post { videoEventListeners.forEach { it.event(event, properties) } }
    }

    fun notifyAdListener(listener: FwAdListener?, adModel: AdModel?) {
        mainHandler.post { listener?.onAdResult(adModel) }
    }

    // The HTTP status and the body of one poll.
    fun pollResult(result: String): Pair<Int, String> {
        val response = fireworkWebService.pollResult(result, requestHeader).execute()
        // body() is null on a non-2xx answer, so a 404, for example, gives (404, "").
        return Pair(response.code(), response.body() ?: "")
    }

    /**
     * getString and getInt throw JSONException when a key is missing. For example,
     * {"result":"a1","interval":5} gives ("a1", 5).
     */
    fun parsePollResult(json: JSONObject): Pair<String, Int> = Pair(json.getString("result"), json.getInt("interval"))
}
