package com.velsalin.fireworklibrary.api

import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.models.LoginResponse
import java.io.IOException

/**
 * Calls that the session flow waits on.
 */
internal object FireworkRepository {

    // Throws when the server refuses the client or cannot be reached.
    fun authorize(url: String, clientId: String, clientSecret: String): LoginResponse {
        val response = FwSDK.fireworkWebService.authorize(url, clientId, clientSecret, "client_credentials").execute()
        return response.body()?.takeIf { response.isSuccessful && it.accessToken != null }
            ?: throw IOException("authorization failed: " + response.code())
    }
}
