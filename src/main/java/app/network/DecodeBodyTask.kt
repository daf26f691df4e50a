/*
 * Resumes a continuation with a KmmRecording decoded from a JsonObject by the shared
 * CloudCalls.json; a decoding exception is thrown from invoke instead of resuming.
 */
package app.network

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import model.KmmRecording

internal class DecodeBodyTask(
    private val continuation: kotlin.coroutines.Continuation<Any?>,
    private val jsonObject: JsonObject
) : () -> Unit {
    override fun invoke() {
        continuation.resumeWith(Result.success(CloudCalls.json.decodeFromJsonElement<KmmRecording>(jsonObject)))
    }
}
