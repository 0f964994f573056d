package com.velsalin.fireworkadsservice.models

/**
 * Kinds of ads the SDK serves.
 */
enum class AdType {
    VIDEO_AD
}
