/*
 * Participants-result callback that ignores the user list and any error, then runs the wrapped
 * callback.
 */
package app.cloud

import model.KmmUser

private class ParticipantsCallback(private val callback: () -> Unit) :
    (List<KmmUser>, Throwable?) -> Unit {
    override fun invoke(participants: List<KmmUser>, error: Throwable?) {
        callback()
    }
}
