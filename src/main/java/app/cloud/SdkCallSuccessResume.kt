/*
 * Resumes a suspended call successfully with a fixed value, run as a no-argument callback.
 */
package app.cloud

import kotlin.coroutines.Continuation

internal class SdkCallSuccessResume(private val continuation: Continuation<Any>,
                                    private val value: Any): () -> Unit {
    override fun invoke() {
        continuation.resumeWith(Result.success(value))
    }
}
