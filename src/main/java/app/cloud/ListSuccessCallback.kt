/*
 * Reports success by giving the callback the list of task applications and a null error.
 */
package app.cloud

import model.KmmTaskApplication

class ListSuccessCallback(
    private val callback: (List<KmmTaskApplication>, Throwable?) -> Unit,
    private val applications: List<KmmTaskApplication>,
) : () -> Unit {
    override fun invoke() {
        callback(applications, null)
    }
}
