/*
 * Gives the callback the string-keyed map of campaign gig lists together with a null error.
 */
package app.cloud

import model.KmmCampaignGig

class MapSuccessCallback(
    private val callback: (Map<String, List<KmmCampaignGig>>, Throwable?) -> Unit,
    private val gigsByCampaign: Map<String, List<KmmCampaignGig>>,
) : () -> Unit {
    override fun invoke() {
        callback(gigsByCampaign, null)
    }
}
