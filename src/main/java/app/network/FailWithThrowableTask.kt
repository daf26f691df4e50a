/*
 * Resumes a continuation with a failure carrying the given exception itself, not re-wrapped.
 */
package app.network

internal class FailWithThrowableTask(
    private val continuation: kotlin.coroutines.Continuation<Any?>,
    private val e: Throwable
) : () -> Unit {
    override fun invoke() {
        continuation.resumeWith(Result.failure(e))
    }
}
