/*
 * Resumes a continuation only if it is cancellable and still active.
 */
package com.callalin.core_ktx.core.extensions.kt

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

fun <T> Continuation<T>.safeResume(
    value: T
) {
    // A continuation that is not cancellable is never resumed here.
    if (this is CancellableContinuation && isActive) {
        resume(value)
    }
}
