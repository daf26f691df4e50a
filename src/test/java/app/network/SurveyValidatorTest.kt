package app.network

import model.KmmQuestion
import model.KmmRule
import model.SurveyQuestion2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** The validator's rules on a section's answers. */
class SurveyValidatorTest {
    @After
    fun reset() = SurveyDataManager.resetSurveyData()

    private fun question(id: String, type: String, required: Boolean = true, mc: KmmRule? = null, openEnd: KmmRule? = null, answers: List<Any>? = null) =
        SurveyQuestion2(KmmQuestion(questionType = type, required = required, multipleChoiceRule = mc, openEndRule = openEnd).apply { objectId = id }, null)
            .also { it.answers = answers }

    @Test
    fun invalidQuestionsAreTheRequiredOnesUnansweredOrAgainstTheirRule() {
        val atLeastTwo = KmmRule(allowMultipleSelection = true, selectionRule = mapOf("at least" to 2), noneOfAbove = "None of these")
        val hours = KmmRule(numericMin = 0, numericMax = 24)
        SurveyDataManager.dataObjects = listOf(
            question("one-pick", "multipleChoice", mc = atLeastTwo, answers = listOf("Solo")),
            question("none-of-above", "multipleChoice", mc = atLeastTwo, answers = listOf("None of these")),
            question("two-picks", "multipleChoice", mc = atLeastTwo, answers = listOf("Solo", "PvP")),
            question("too-many-hours", "openEnd", openEnd = hours, answers = listOf("30")),
            question("hours", "openEnd", openEnd = hours, answers = listOf("2")),
            question("empty", "openEnd"),
            question("optional", "openEnd", required = false),
            question("info", "info"),
        )
        assertEquals(listOf("one-pick", "too-many-hours", "empty"), SurveyValidator.invalidQuestionObjects()!!.map { it.objectId })
        assertEquals(true, SurveyDataManager.isInvalidQuestionCheckMode)
    }
}
