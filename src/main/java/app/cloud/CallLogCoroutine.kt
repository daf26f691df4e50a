/*
 * Starts a call-log request through KmmRemoteAppTestNetwork and hands it a CallLogResume that
 * resumes the given continuation.
 */
package app.cloud

import kotlin.coroutines.Continuation

internal class CallLogCoroutine(private val map: Map<String, Any>,
                                private val continuation: Continuation<Unit>) {
    suspend fun run() {
        KmmRemoteAppTestNetwork.callLog(
            null,
            map,
            CallLogResume(continuation)
        )
    }
}
