package com.velsalin.fireworklibrary.models

/**
 * A value emitted once to the now playing subscribers.
 */
class Event<out T>(val content: T)
