/*
 * Fails a suspended call with the server's error text when usable, else the exception's message,
 * else a fixed text.
 */
package app.cloud

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal class SdkCallErrorResume(private val errors: Array<String>?,
                                  private val scope: CoroutineScope,
                                  private val continuation: Continuation<Any>,
                                  private val error: Throwable): () -> Unit {
    override fun invoke() {
        // Prefer the text following "error":" in the server's reply, without its last three characters
        if (errors != null && errors.size > 1 && errors[1].length > 5) {
            continuation.resumeWith(Result.failure(Throwable(errors[1].dropLast(3))))
        } else {
            val message = error.message
            if (message != null) {
                continuation.resumeWith(Result.failure(Throwable(message)))
            } else {
                continuation.resumeWith(Result.failure(Throwable("Unknown Error")))
            }
        }
    }
}
