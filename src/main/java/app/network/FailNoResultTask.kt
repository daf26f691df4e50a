/*
 * Resumes a continuation with a fixed failure saying makeUserUploadS3Image produced no result.
 */
package app.network

internal class FailNoResultTask(
    private val continuation: kotlin.coroutines.Continuation<Any?>
) : () -> Unit {
    override fun invoke() {
        continuation.resumeWith(Result.failure(Throwable("makeUserUploadS3Image - no result")))
    }
}
