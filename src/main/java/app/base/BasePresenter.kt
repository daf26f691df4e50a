package app.base

import android.content.Context
import app.network.SurveyDataManager
import app.res.StringResources
import io.lorralor.sdk.common.util.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.cancellation.CancellationException

/**
 * Base of the record dialogs' presenters: a coroutine scope (each presenter gives its context) that
 * turns a finished recording into the question's answer object on the server.
 */
abstract class BasePresenter : CoroutineScope {
    private var viewContext: Context? = null

    /** The context a failed upload is reported in. */
    fun setContext(context: Context?) {
        viewContext = context
    }

    /**
     * Uploads the file at [path] and makes its recording object; returns the object's id, or null
     * (after an error toast) when the upload or the call fails.
     */
    suspend fun createRecordingObject(questionId: String, type: String, path: String?, duration: Double, transcription: String): String? =
        try {
            SurveyDataManager.makeRecordingObject(questionId, type, path, duration, "aos", transcription, null)?.objectId
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            viewContext?.let { ViewUtils.showToastMessage(it, it.getString(StringResources.common_msg_unexpected_error), false) }
            null
        }
}
