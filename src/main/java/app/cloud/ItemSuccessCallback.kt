/*
 * Passes the held campaign and a null error to the callback, reporting success.
 */
package app.cloud

import model.KmmCampaign

class ItemSuccessCallback(
    private val callback: (KmmCampaign?, Throwable?) -> Unit,
    private val campaign: KmmCampaign,
) : () -> Unit {
    override fun invoke() {
        callback(campaign, null)
    }
}
