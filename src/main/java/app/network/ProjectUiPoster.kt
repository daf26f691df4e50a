/*
 * Task that, when invoked, posts the captured interview, which may be null, and a null error to
 * the callback on the UI thread.
 */
package app.network

import io.lorralor.sharedmodule.Platform
import model.Interview

private class ProjectUiPoster(
        private val callback: (Interview?, Throwable?) -> Unit,
        private val interview: Interview?
) : () -> Unit {

    override fun invoke() {
        Platform.runOnUiThread {
            callback.invoke(interview, null)
        }
    }

}
