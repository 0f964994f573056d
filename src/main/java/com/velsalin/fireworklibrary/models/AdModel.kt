package com.velsalin.fireworklibrary.models

import com.velsalin.fireworkadsservice.models.AdType

/**
 * Tells an ad listener which kind of ad is ready.
 */
data class AdModel(val adType: AdType)
