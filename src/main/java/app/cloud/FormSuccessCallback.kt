/*
 * Passes the held invite setting and a null error to the callback, which signals success.
 */
package app.cloud

import model.KmmInviteSetting

class FormSuccessCallback(
    private val callback: (KmmInviteSetting, Throwable?) -> Unit,
    private val inviteSetting: KmmInviteSetting,
) : () -> Unit {
    override fun invoke() {
        callback(inviteSetting, null)
    }
}
