package app.cloud

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import model.KmmSurveySection
import model.SurveyQuestion

object InAppSurveyStore {

    var inAppSurveyObjects: List<InAppStructure>? = null

    /**
     * Gets all answers from all sections
     * @return Map where outer key is section objectId, inner map keys are question objectIds and values are the question answers,
     *               or null if no answers are found
     */
    fun getAllInAppSurveyAnswers(): Map<String, Map<String, List<Any>>>? {
        // Returns null instead of an empty map when no answers exist.
        return buildMap<String, Map<String, List<Any>>> {
            inAppSurveyObjects?.forEach { (section, questions) ->
                val sectionId = section?.objectId
                val sectionAnswers = buildMap<String, List<Any>> {
                    questions?.forEach { question ->
                        val answers = question.answers?.takeIf { it.isNotEmpty() }
                        if (answers != null) {
                            // An answered question with a null objectId throws here.
                            put(question.objectId!!, answers)
                        }
                    }
                }
                // Sections with a null objectId or no answered questions are left out.
                if (sectionAnswers.isNotEmpty() && sectionId != null) {
                    put(sectionId, sectionAnswers)
                }
            }
        }.takeIf { it.isNotEmpty() }
    }

    /**
     * Helper function to get SectionAndQuestions for a specific section ID or first section if no ID provided
     */
    fun getSectionAndQuestions(sectionId: String?): InAppStructure? {
        return if (sectionId != null) {
            inAppSurveyObjects?.firstOrNull { it.section?.objectId == sectionId }
        } else {
            // With no id, the first section is returned. A non-null but empty list makes get(0)
            // throw IndexOutOfBoundsException.
            inAppSurveyObjects?.get(0)
        }
    }

    fun initSurveyData(data: JsonArray?) {
        // Survey data is cleared before sections are rebuilt from the payload.
        SurveyDataManager.resetSurveyData()
        inAppSurveyObjects =
            data?.takeIf { it.isNotEmpty() }?.mapNotNull { element ->
                (element as? JsonObject)?.let {
                    // The section is read back from SurveyDataManager only when the
                    // element has a "section" key.
                    val section = (it["section"])?.let { json -> SurveyDataManager.buildSectionFromPayload(json)
                        SurveyDataManager.getSection() }
                    val questions = (it["questions"] as? JsonArray)?.let { questionsJson ->
                        SurveyDataManager.buildDataObjectsFromPayload(questionsJson, it["assets"] as? JsonArray)
                        SurveyDataManager.getDataObjects() }?.filterIsInstance<SurveyQuestion>()
                    InAppStructure(section, questions)
                }
            }
    }

    fun resetInAppSurveyData() {
        inAppSurveyObjects = null
    }

    data class InAppStructure(
       val section: KmmSurveySection? = null,
       val questions: List<SurveyQuestion>? = null
    ) {
        override fun toString(): String = "_inAppStructure(section=$section, questions=$questions)"
    }

    fun updateQuestionObject(question: SurveyQuestion?) {
        if (question == null) return
        // Replaces every question with a matching objectId in all sections. Does nothing when no
        // survey is loaded.
        inAppSurveyObjects = inAppSurveyObjects?.map { sectionAndQuestions ->
            val updatedQuestions = sectionAndQuestions.questions?.map { q ->
                if (q.objectId == question.objectId) question else q
            }
            InAppStructure(sectionAndQuestions.section, updatedQuestions)
        }
    }
}
