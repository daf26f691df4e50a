/*
 * Resumes a continuation with a failure: it uses the second error part minus its last 3 characters
 * when that part is longer than 5, otherwise the exception message or "Unknown Error".
 */
package app.network

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope

class FailureResumer(
    private val errorParts: Array<String>?,
    private val scope: CoroutineScope,
    private val continuation: Continuation<Any?>,
    private val e: Throwable
) : () -> Unit {
    override fun invoke() {
        val parts = errorParts
        // The handled flag stops the fallback from resuming the continuation a second time.
        var handled = false
        if (parts != null && (parts.size > 1 && parts[1].length > 5)) {
            continuation.resumeWithException(Throwable(parts[1].dropLast(3)))
            handled = true
        }
        if (!handled) {
            e.message?.let { msg ->
                continuation.resumeWithException(Throwable(msg))
            } ?: continuation.resumeWithException(Throwable("Unknown Error"))
        }
    }
}
