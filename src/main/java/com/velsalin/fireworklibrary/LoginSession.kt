package com.velsalin.fireworklibrary

import android.content.Context
import com.velsalin.fireworklibrary.api.FireworkRepository
import com.velsalin.fireworklibrary.utils.Util

/**
 * Authorizes the client, starts a new session with the returned token and
 * queues the login, launch and session-create visitor events.
 */
internal object LoginSession {

    suspend fun start(context: Context) {
        val authorizeUrl = Util.getHost() + "/oauth/token"
        // If authorization throws, the session id, state and token are left unchanged.
        val loginResponse = FireworkRepository.authorize(authorizeUrl, FwSDK.clientId, FwSDK.clientSecret)
        // A new session id is made on every start.
        FwSDK.sessionId = FwSDK.generateSessionId()
        FwSDK.resetSessionState()
        FwSDK.storeAuthToken(loginResponse)
        FwSDK.attachContext(context)
        FwSDK.fieldMap = VisitorEvents.getFieldMap()
        // Events are queued in this order: login, then app launch, then session create.
        FwSDK.prepareVisitorEvents("session:login", null, null)
        FwSDK.prepareVisitorEvents("system:launch_app", null, null)
        FwSDK.prepareVisitorEvents("session:session_create", null, null)
    }
}
