/*
 * Polls for a result in an endless loop. It first waits interval seconds; each pass then sends the
 * current result value to FwSDK.pollResult and, on status 200 or 201, replaces both the result and
 * the interval with the parsed reply. Both Ref holders are shared with the caller, so the caller
 * sees each update.
 */
package com.velsalin.fireworklibrary

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Periodically polls for the latest result and updates the next polling interval
 */
internal class PollResultLoop(
    private val interval:Ref.IntRef,
    private val result:Ref.ObjectRef<String>
) {
    suspend fun run() {
        delay(interval.element * 1000L)
        while (true) {
                // A null result skips the call but still waits, so the loop keeps going until a
                // value appears.
                if (result.element != null) {
                    val pollingResultResponse: Pair<Int, String> =
                        FwSDK.pollResult(result.element!!)
                    if (pollingResultResponse.first == 200 || pollingResultResponse.first == 201) {
                        val winningBid: Pair<String, Int> =
                            FwSDK.parsePollResult(
                                JSONObject(
                                    pollingResultResponse.second
                                )
                            )
                        // The next poll uses the returned value and interval; a returned second of
                        // 5 makes the next wait 5000 ms.
                        result.element = winningBid.first
                        interval.element = winningBid.second
                        // The polling flag is set on the main dispatcher.
                        withContext(Dispatchers.Main) {
                           EnableFlagAfterDelay().run()
                        }
                    }
                }
            delay(interval.element * 1000L)

        }
    }
}
