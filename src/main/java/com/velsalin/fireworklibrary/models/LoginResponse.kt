package com.velsalin.fireworklibrary.models

/**
 * Answer of the oauth/token endpoint.
 */
class LoginResponse(val accessToken: String?)
