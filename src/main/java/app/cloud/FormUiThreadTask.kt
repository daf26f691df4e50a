/*
 * When invoked, posts a FormSuccessCallback to the UI thread through DeviceInfo, so the callback
 * receives the invite setting on that thread.
 */
package app.cloud

import app.interview.status.DeviceInfo
import model.KmmInviteSetting

class FormUiThreadTask(
    private val callback: (KmmInviteSetting, Throwable?) -> Unit,
    private val inviteSetting: KmmInviteSetting,
) : () -> Unit {
    override fun invoke() {
        DeviceInfo.runOnUiThread(
            FormSuccessCallback(
                callback = callback,
                inviteSetting = inviteSetting,
            ),
        )
    }
}
