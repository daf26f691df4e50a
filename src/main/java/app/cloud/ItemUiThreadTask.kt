/*
 * When invoked, schedules an ItemSuccessCallback on the UI thread via DeviceInfo, so the campaign
 * reaches its callback on that thread.
 */
package app.cloud

import app.interview.status.DeviceInfo
import model.KmmCampaign

class ItemUiThreadTask(
    private val callback: (KmmCampaign?, Throwable?) -> Unit,
    private val campaign: KmmCampaign,
) : () -> Unit {
    override fun invoke() {
        DeviceInfo.runOnUiThread(
            ItemSuccessCallback(
                callback = callback,
                campaign = campaign,
            ),
        )
    }
}
