/*
 * Helpers that wrap sources and sinks in buffered forms, create a Blackhole sink, and close a
 * resource after running a block.
 */
package io.streams

import java.io.Closeable

inline fun Source.buffer(): BufferedSource {
    return RealBufferedSource(this)
}

inline fun Sink.buffer(): BufferedSink {
    return RealBufferedSink(this)
}

inline fun blackhole(): Sink {
    return Blackhole()
}

inline fun <T : Closeable?, R> T.use(block: (T) -> R): R {
    var result: R? = null
    var exception: Throwable? = null
    try {
        result = block(this)
    } catch (e: Throwable) {
        exception = e
    }
    // close runs even if block threw; a close failure is thrown on its own only when block
    // succeeded, and is otherwise added as suppressed to the block's error.
    try {
        this?.close()
    } catch (closeException: Throwable) {
        if (exception == null) {
            exception = closeException
        } else {
            exception.addSuppressed(closeException)
        }
    }
    if (exception != null) {
        throw exception
    }
    @Suppress("UNCHECKED_CAST")
    return result as R
}
