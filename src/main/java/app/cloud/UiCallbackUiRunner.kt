/*
 * When invoked, posts the callback with the stored campaign gig and no error onto the UI thread.
 */
package app.cloud

import app.interview.status.DeviceInfo
import model.KmmCampaignGig

class UiCallbackUiRunner(
    private val callback: (KmmCampaignGig, Throwable?) -> Unit,
    private val campaignGig: KmmCampaignGig
) : () -> Unit {
    override fun invoke() {
        DeviceInfo.runOnUiThread {
            callback.invoke(campaignGig, null)
        }
    }
}
