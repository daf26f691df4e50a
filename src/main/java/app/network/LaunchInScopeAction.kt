/*
 * Starts checkInviteEmail in ByouInvitationManager.scope with the stored arguments and returns at
 * once, without waiting for the check.
 */
package app.network

import kotlinx.coroutines.launch
import model.KmmInvitedUser

internal class LaunchInScopeAction(
    private val context: Any,
    private val invitedUser: KmmInvitedUser,
    private val code: String,
    private val skipEmailCheck: Boolean
) {
    operator fun invoke() {
        ByouInvitationManager.scope.launch {
            ByouInvitationManager.checkInviteEmail(context, invitedUser, code, skipEmailCheck)
        }
    }
}
