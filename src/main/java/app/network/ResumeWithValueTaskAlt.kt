/*
 * Resumes a continuation successfully with the stored value, which may be null.
 */
package app.network

class ResumeWithValueTaskAlt(
    private val continuation: kotlin.coroutines.Continuation<Any?>,
    private val value: Any?
) : () -> Unit {
    override fun invoke() {
        continuation.resumeWith(Result.success(value))
    }
}
