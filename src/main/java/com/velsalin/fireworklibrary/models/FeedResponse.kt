package com.velsalin.fireworklibrary.models

/**
 * Answer of the channel feed endpoint: {"videos": [video …]}.
 */
class FeedResponse(val videos: List<Video>?)
