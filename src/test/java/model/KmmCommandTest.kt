package model

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class KmmCommandTest {
    private fun command(json: String) = Json.decodeFromString<KmmCommand>(json)

    private val stageClear = command(
        """{"commandID":"c1","filter":{"type":"stage_clear","conditions":[
           {"operator":"greaterEqual","valueType":"int64","key":"stage","value":"10"},
           {"operator":"range","valueType":"double","key":"score","value":"0.5,1.5"}]},
           "action":{"type":"survey","option":{"offset":0,"duration":1000}}}"""
    )

    @Test
    fun aLogLineMatchingTheFilterGivesTheCommandsJob() {
        val job = stageClear.getValidJob(NxLog("stage_clear", """{"stage":"12","score":1.5}"""))!!
        assertEquals("c1", job.commandID)
        assertEquals(KmmCommandActionType.SURVEY, job.action.type)
        // a survey fires once unless the server says otherwise
        assertEquals(true, job.isOneTimeTrigger)
    }

    @Test
    fun otherLinesGiveNoJob() {
        assertNull(stageClear.getValidJob(NxLog("stage_clear", """{"stage":"9","score":1.0}""")))
        assertNull(stageClear.getValidJob(NxLog("stage_clear", """{"stage":"12","score":1.6}""")))
        assertNull(stageClear.getValidJob(NxLog("stage_fail", """{"stage":"12","score":1.0}""")))
        // a missing number can't be compared: no match rather than a failure
        assertNull(stageClear.getValidJob(NxLog("stage_clear", """{"score":1.0}""")))
    }

    @Test
    fun aCaptureRepeatsUnlessTheServerSaysOnce() {
        val capture = """{"commandID":"c2","filter":{"type":"boss","conditions":[]},
            "action":{"type":"screenCapture","option":{"offset":0,"duration":3000}}%s}"""
        assertEquals(false, command(capture.format("")).getValidJob(NxLog("boss", "{}"))!!.isOneTimeTrigger)
        assertEquals(true, command(capture.format(""","isOneTimeTrigger":true""")).isOneTimeTrigger)
    }
}
