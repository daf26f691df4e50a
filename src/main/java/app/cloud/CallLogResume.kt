/*
 * Callback resuming a suspended call successfully, whatever error it is handed.
 */
package app.cloud

import kotlin.coroutines.Continuation

internal class CallLogResume(private val continuation: Continuation<Unit>): (Throwable?)->Unit {
    override fun invoke(error: Throwable?) {
        continuation.resumeWith(Result.success(Unit))
    }
}
