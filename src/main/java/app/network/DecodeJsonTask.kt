package app.network

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import model.KmmUserImageUpload

internal class DecodeJsonTask(
    private val continuation: kotlin.coroutines.Continuation<Any?>,
    private val jsonObject: JsonObject
) : () -> Unit {
    override fun invoke() {
        // Decodes with the shared CloudCalls.json into KmmUserImageUpload; a decoding
        // exception propagates before resumeWith runs.
        continuation.resumeWith(
            Result.success(
                CloudCalls.json.decodeFromJsonElement<KmmUserImageUpload>(
                    jsonObject
                )
            )
        )
    }
}
