/*
 * Resumes a coroutine continuation only while it is still active.
 */
package com.callalin.core_ktx.core.extensions

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Non-cancellable continuations and inactive ones are skipped, returning Unit.
 */
fun <T> Continuation<T>.safeResume(value: T) =
    if (this is CancellableContinuation<T> && isActive) resume(value) else Unit
