/*
 * Holds a callback and invite settings; invoking it posts those settings, possibly null, with no
 * error to the callback on the UI thread.
 */
package app.network

import io.lorralor.sharedmodule.Platform
import model.InviteSettings

private class MemberUiPoster(
        private val callback: (InviteSettings?, Throwable?) -> Unit,
        private val settings: InviteSettings?
) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread {
            callback.invoke(settings, null)
        }
    }

}
