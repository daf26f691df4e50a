/*
 * Task that, when invoked, delivers the captured campaign gig, which may be null, to the callback
 * on the UI thread without an error.
 */
package app.network

import io.lorralor.sharedmodule.Platform
import model.KmmCampaignGig

private class LocationUiPoster(
        private val callback: (KmmCampaignGig?, Throwable?) -> Unit,
        private val gig: KmmCampaignGig?
) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread {
            callback.invoke(gig, null)
        }
    }

}
