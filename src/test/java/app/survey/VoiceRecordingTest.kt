package app.survey

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.question.dialog.QuestionRecordDialog
import com.callalin.core.requestpostman.result.NXToyResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import recorder.VideoRecordDialog
import server.PlatformServer
import testutil.awaitFirst
import testutil.awaitResult
import testutil.awaitUntil
import testutil.initialized
import testutil.signInWithSurveyModule
import testutil.startedActivity
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** The record sheets: a voice take recorded, stopped and submitted goes up as the recording the holder's answer names; a video sheet doesn't outlive its screen's recreation. */
@RunWith(RobolectricTestRunner::class)
class VoiceRecordingTest {
    private val server = PlatformServer(lorralorServices = setOf("1000")).start()

    @After
    fun stop() {
        ShadowAudioRecord.clearSource()
        server.stop()
    }

    @Test
    fun aStoppedTakeIsUploadedAndHandedBackWithItsLength() {
        val activity = startedActivity()
        val account = initialized(activity)
        signInWithSurveyModule(activity)
        // The microphone: 16 kHz 16-bit samples, 10 ms (320 bytes) a read, as fast as they are spoken.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                try { Thread.sleep(10) } catch (e: InterruptedException) { Thread.currentThread().interrupt() } // a stop ends the read
                return minOf(sizeInBytes, 320)
            }
        })
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar) // the survey screen's
        val file = File(activity.cacheDir, "q-voice.wav")
        val answers = CopyOnWriteArrayList<List<Any?>>()
        val dialog = QuestionRecordDialog(activity, "q-voice", "en", file, 15_000) { id, path, transcription, length -> answers.add(listOf(id, path, transcription, length)) }
        dialog.show()

        dialog.binding.ivRecordBtn.performClick()
        awaitUntil { dialog.currentRecordingStatus == QuestionRecordDialog.RecordingStatus.recording }
        Thread.sleep(1000)
        dialog.binding.ivStopRecord.performClick()
        awaitUntil { dialog.binding.tvSubmit.isEnabled }
        dialog.binding.tvSubmit.performClick()

        val answer = awaitFirst(answers)
        val stored = server.survey.uploads.objects.single()
        assertEquals(listOf("recording-1", file.absolutePath, "NO TRANSCRIPTION AVAILABLE"), answer.take(3))
        assertEquals(listOf("q-voice", "voice", file.length().toInt()), listOf(stored.questionId, stored.mediaType, stored.size))
        assertTrue("length ${answer[3]}", answer[3] as Double in 0.5..1.5)
        assertEquals((file.length() - 44) / 32000.0, answer[3] as Double, 0.001)

        awaitResult<NXToyResult> { done -> account.logout(activity) { done(it) } }
    }

    /** A screen in the survey screen's theme, which the sheet's buttons need. */
    class SurveyThemedActivity : FragmentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun aVideoSheetOpenWhenItsScreenIsRecreatedCloses() {
        val controller = Robolectric.buildActivity(SurveyThemedActivity::class.java).setup()
        val activity = controller.get()
        VideoRecordDialog("q-clip", File(activity.cacheDir, "q-clip.mp4"), 15_000) { _, _, _, _ -> }.show(activity.supportFragmentManager, VideoRecordDialog.TAG)
        shadowOf(Looper.getMainLooper()).idle()

        val recreated = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, recreated.supportFragmentManager.findFragmentByTag(VideoRecordDialog.TAG))
    }
}
