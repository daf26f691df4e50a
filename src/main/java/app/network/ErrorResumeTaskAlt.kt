/*
 * Resumes a continuation with a failure whose message is chosen in order: the piece of errorSplit
 * after the server's error marker, else the original exception's message, else "Unknown Error".
 */
package app.network

import kotlinx.coroutines.CoroutineScope

class ErrorResumeTaskAlt(
    private val errorSplit: Array<String>?,
    private val scope: CoroutineScope,
    private val continuation: kotlin.coroutines.Continuation<Any?>,
    private val e: Throwable
) : () -> Unit {
    override fun invoke() {
        // Prefer the server's "error" text, dropping the trailing JSON characters
        (errorSplit?.takeIf { it.size > 1 && it[1].length > 5 })?.let { arr ->
            continuation.resumeWith(Result.failure(Throwable(arr[1].dropLast(3))))
            // Returning here ends invoke, so the continuation is resumed just once.
            return
        }
        e.message?.let {
            continuation.resumeWith(Result.failure(Throwable(it)))
            return
        }
        continuation.resumeWith(Result.failure(Throwable("Unknown Error")))
    }
}
