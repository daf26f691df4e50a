/*
 * Task that, when invoked, resumes the held continuation with the stored throwable directly on the
 * calling thread.
 */
package app.network

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

private class FailureResumeTask(
        private val continuation: Continuation<Any?>,
        private val e: Throwable
) : () -> Unit {

    override fun invoke() {
        continuation.resumeWithException(e)
    }

}
