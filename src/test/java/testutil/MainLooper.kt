package testutil

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds (ten seconds at most). */
fun awaitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Runs the main looper until the list has a result (ten seconds at most) and returns the first. */
fun <T> awaitFirst(results: List<T>): T {
    awaitUntil { results.isNotEmpty() }
    return results.firstOrNull() ?: throw AssertionError("no result")
}

/** Runs the call with a listener, then the main looper until the listener has its result. */
fun <T> awaitResult(call: ((T) -> Unit) -> Unit): T {
    val results = mutableListOf<T>()
    call { results.add(it) }
    return awaitFirst(results)
}
