package app.alerts

import app.network.SurveyDataManager
import com.callalin.core.requestpostman.result.NXToyResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.PlatformServer
import testutil.awaitFirst
import testutil.awaitResult
import testutil.initialized
import testutil.signInWithSurveyModule
import testutil.startedActivity
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** An image answer one byte over a part: its upload URLs, two parts PUT (5 MB and 1 byte) with their ETags, and the image made of them. */
@RunWith(RobolectricTestRunner::class)
class S3UploaderTest {
    private val server = PlatformServer(lorralorServices = setOf("1000")).start()

    @After
    fun stop() = server.stop()

    @Test
    fun aFileOverOnePartGoesUpInTwoPartsAndIsAssembled() {
        val activity = startedActivity()
        val account = initialized(activity)
        signInWithSurveyModule(activity)
        val file = File(activity.cacheDir, "photo.png").apply { writeBytes(ByteArray(5 * 1024 * 1024 + 1) { it.toByte() }) }

        val results = CopyOnWriteArrayList<Any>()
        CoroutineScope(Dispatchers.IO).launch {
            results.add(runCatching { SurveyDataManager.makeUserUploadImage("q-photo", "image", file.path, listOf(), mapOf(), 1)!!.objectId!! }.getOrElse { it })
        }

        assertEquals("image-1", awaitFirst(results))
        val stored = server.survey.uploads.objects.single()
        assertEquals(listOf(2, 5 * 1024 * 1024 + 1, "q-photo"), listOf(stored.parts, stored.size, stored.questionId))
        assertEquals(listOf("/surveystorage/${stored.key}/1" to 5 * 1024 * 1024, "/surveystorage/${stored.key}/2" to 1),
            server.survey.uploads.calls.filter { it.first.startsWith("/surveystorage/") }.map { it.first to it.second.get("bytes").asInt })

        awaitResult<NXToyResult> { done -> account.logout(activity) { done(it) } }
    }
}
