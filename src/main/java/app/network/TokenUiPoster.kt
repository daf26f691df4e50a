/*
 * Task that, when run, delivers the captured campaign, possibly null, with no error to the
 * callback on the UI thread.
 */
package app.network

import io.lorralor.sharedmodule.Platform
import model.Campaign

private class TokenUiPoster(
        private val callback: (Campaign?, Throwable?) -> Unit,
        private val campaign: Campaign?

) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread {
            callback.invoke(campaign, null)
        }
    }

}
