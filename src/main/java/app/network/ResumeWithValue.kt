/*
 * Calling this function object resumes the stored continuation with the stored value.
 */
package app.network

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ResumeWithValue(
    private val continuation: Continuation<Any?>,
    private val value: Any?
) : () -> Unit {
    override fun invoke() {
        continuation.resume(value)
    }
}
