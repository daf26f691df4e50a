/*
 * When invoked, hands a MapSuccessCallback to DeviceInfo.runOnUiThread, so the callback receives
 * the string-keyed gig map and a null error on the UI thread.
 */
package app.cloud

import app.interview.status.DeviceInfo
import model.KmmCampaignGig

class MapUiThreadTask(
    private val callback: (Map<String, List<KmmCampaignGig>>, Throwable?) -> Unit,
    private val gigsByCampaign: Map<String, List<KmmCampaignGig>>,
) : () -> Unit {
    override fun invoke() {
        DeviceInfo.runOnUiThread(
            MapSuccessCallback(
                callback = callback,
                gigsByCampaign = gigsByCampaign,
            ),
        )
    }
}
