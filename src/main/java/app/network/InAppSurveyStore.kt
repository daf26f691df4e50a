/*
 * Keeps one shared list of survey sections, each paired with its questions, built from a JSON
 * array by passing each element through SurveyDataManager and reading back what it built. Callers
 * look up a section by id, swap in an updated question by objectId, gather answers, or clear the
 * list. Lookups return null until initSurveyData has loaded a non-empty array.
 */
package app.network

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import model.SurveyQuestion2
import model.SurveySection

object InAppSurveyStore {
    /**
     * Null means never loaded, reset, or loaded from a null or empty array.
     */
    var inAppSurveyObjects: List<_inAppStructure>? = null

    data class _inAppStructure(
        val section: SurveySection? = null,
        val questions: List<SurveyQuestion2>? = null,
    )

    fun initSurveyData(json: JsonArray?) {
        SurveyDataManager.resetSurveyData()
        /**
         * SurveyDataManager is reset once, then reused per element, so each build must be read
         * back before the next element overwrites it; non-object elements are dropped.
         */
        inAppSurveyObjects = if (json == null || json.isEmpty()) null else json.mapNotNull { element ->
            val obj = element as? JsonObject ?: return@mapNotNull null
            val section = obj["section"]?.let {
                SurveyDataManager.buildSectionFromPayload(it)
                SurveyDataManager.getSection()
            }
            val questions = (obj["questions"] as? JsonArray)?.let {
                SurveyDataManager.buildDataObjectsFromPayload(it, obj["assets"] as? JsonArray)
                // Other data object kinds are discarded here.
                SurveyDataManager.getDataObjects()?.filterIsInstance<SurveyQuestion2>()
            }
            _inAppStructure(
                section = section,
                questions = questions,
            )
        }
    }

    fun getSectionAndQuestions(transitionSection: String?): _inAppStructure? =
        if (transitionSection != null) {
            // If several sections share the id, the first wins; no match gives null.
            inAppSurveyObjects?.find { it.section?.objectId == transitionSection }
        } else {
            inAppSurveyObjects?.get(0)
        }

    // Answers keyed by section id, then by question id; sections without answers are left out.
    fun getAllInAppSurveyAnswers(): Map<String, Map<String, List<Any>>>? {
        val allAnswers = LinkedHashMap<String, Map<String, List<Any>>>()
        inAppSurveyObjects?.forEach { sectionObjects ->
            val sectionId = sectionObjects.section?.objectId
            val sectionAnswers = LinkedHashMap<String, List<Any>>()
            sectionObjects.questions?.forEach { question ->
                question.answers?.takeIf { it.isNotEmpty() }?.let {
                    sectionAnswers[question.objectId!!] = it
                }
            }
            // Answers under a section with a null objectId are dropped.
            if (sectionAnswers.isNotEmpty() && sectionId != null) {
                allAnswers[sectionId] = sectionAnswers
            }
        }
        // No answers at all yields null rather than an empty map.
        return if (allAnswers.isEmpty()) null else allAnswers
    }

    fun resetInAppSurveyData() {
        inAppSurveyObjects = null
    }

    fun updateQuestionObject(question: SurveyQuestion2?) {
        if (question == null) return
        // Rebuilds every structure, replacing each question with a matching objectId in any
        // section; does nothing when nothing is loaded.
        inAppSurveyObjects = inAppSurveyObjects?.map { section ->
            _inAppStructure(
                section = section.section,
                questions = section.questions?.map { q ->
                    if (q.objectId == question.objectId) question else q
                },
            )
        }
    }
}
