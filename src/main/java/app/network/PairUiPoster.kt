package app.network

import io.lorralor.sharedmodule.Platform
import kotlin.jvm.internal.Ref

// The values are read from their holders only when the callback runs on the UI thread.
private class PairUiPoster(
        private val callback: (Any?, Any?, Throwable?) -> Unit,
        private val first: Ref.ObjectRef<Any?>,
        private val second: Ref.ObjectRef<Any?>
) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread {
            // A null error marks success, though either holder's element may still be null.
            callback.invoke(first.element, second.element, null)
        }
    }

}
