package app.survey

import android.content.Context
import model.SurveyQuestion2
import java.io.File

/**
 * What the survey screen does for its question holders: permissions, playing and recording media
 * (the callback gets object id, local file, access URL and length), and opening a grid question.
 */
interface GridAnswerListener {
    fun onRequestPermissions(requestCode: Int, permissions: Array<String>?, resultCallback: (Boolean) -> Unit)
    fun playVideo(file: File?)
    fun recordMedia(
        context: Context?, mediaType: String, referId: String?, participantId: String?, file: File?,
        maxRecordTime: Int, callback: (String?, String?, String?, Double?) -> Unit
    )
    fun startGridAnswers(question: SurveyQuestion2, position: Int)
}
