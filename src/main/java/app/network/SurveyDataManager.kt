/*
 * Keeps the state of one survey run in a single shared object: the pack, the current section, an
 * ordered list of questions and assets, the completion and a per-section timer. The network
 * methods choose a transport from SdkState.systemType and send the JSON response through
 * buildSectionFromPayload and then buildDataObjectsFromPayload, which needs the section's layout
 * to already be in place. The answer methods change SurveyQuestion2 objects and then swap the
 * matching entries into a new dataObjects list. getFinalAnswersFromQuestionObjects gathers those
 * answers into one map, and the section branching logic reads that map to pick the next section.
 */
package app.network

import app.alerts.AlertUtils
import app.alerts.S3Uploader
import app.alerts.TextResolver
import app.model.RequestType
import app.model.ScrollType
import app.model.SystemType
import io.lorralor.sharedmodule.Platform
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlin.coroutines.suspendCoroutine
import model.KmmLocalRecording
import model.KmmRecording
import model.KmmSectionAsset
import model.KmmSurveyCompletion
import model.KmmUserImageUpload
import model.ParseCloudCallObjectResponse
import model.SurveyPack
import model.SurveyQuestion
import model.SurveyQuestion2
import model.SurveySection

/**
 * All fields are global to the process, so two surveys cannot run at once. setSurveyPack clears
 * the previous run before anything else is loaded.
 */
object SurveyDataManager {

    /**
     * Measures the seconds spent on one section. startTime is taken from the clock when a section
     * is built, and endTime stays 0 until setEnd is called.
     */
    @Serializable
    @SerialName("io.lorralor.sharedmodule.manager.KmmSurveyDataManager.SurveyTimeDuration")
    data class SurveyTimeDuration(
        val sectionId: String? = null,
        val startTime: Long = -1
    ) {
        /**
         * Declared in the body rather than the constructor, so endTime is left out of the
         * data-class equals, hashCode and copy.
         */
        var endTime: Long = 0

        fun setEnd() {
            endTime = Clock.System.now().epochSeconds
        }

        /**
         * Returns 0 when the start is unset (-1 or 0) or the end is not after the start. For
         * example, start 1000 and end 1045 give 45, while a missing setEnd leaves end at 0, gives
         * a negative difference and returns 0.
         */
        fun getDuration(): Int {
            val duration = endTime - startTime
            return if (duration > 0 && startTime > 0) duration.toInt() else 0
        }
    }

    /**
     * Holds SurveyQuestion2 and KmmSectionAsset items in layout order, and is null until the first
     * section loads. Updates replace the whole list rather than changing it in place.
     */
    var dataObjects: List<Any>? = null
    /**
     * Set back to false whenever a section or its items are rebuilt, and by resetSurveyData.
     */
    var isInvalidQuestionCheckMode = false
    var currentSurveyPack: SurveyPack? = null
    var allowBackToPreviousSection: Boolean = false
    var section: SurveySection? = null
    var completion: KmmSurveyCompletion? = null
    var nextQuestionId: String? = null
    /**
     * Restarted each time a response carries a section. resetSurveyData does not clear it.
     */
    var currentSectionTimeDuration: SurveyTimeDuration? = null
    /**
     * Decodes sections, questions, assets and nested completions, skipping unknown keys. The
     * completion branches in surveySectionCompletion use CloudCalls.json instead.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    // The Java-style forms the callers use.
    @JvmName("sectionNow") fun getSection() = section
    @JvmName("dataObjectsNow") fun getDataObjects() = dataObjects
    @JvmName("surveyPackNow") fun getCurrentSurveyPack() = currentSurveyPack
    @JvmName("checkModeNow") fun isInvalidQuestionCheckMode() = isInvalidQuestionCheckMode
    /**
     * Recomputes the whole answer map on every read.
     */
    val finalAnswersFromQuestionObjects @JvmName("finalAnswersNow") get() = getFinalAnswersFromQuestionObjects()
    val nextSectionId @JvmName("nextSectionIdNow") get() = getNextSectionId()

    val allQuestionsOnly: List<SurveyQuestion2>?
        get() = dataObjects?.filterIsInstance<SurveyQuestion2>()

    /**
     * customQuestionNumber wins when it is present. With a null question the result is the text
     * "null", because toString is called on a null Int.
     */
    fun getCurrentQuestionNumber(question: SurveyQuestion2?): String {
        return question?.customQuestionNumber ?: question?.questionNumber.toString()
    }

    /**
     * Matches the intent extra against enum ordinals. A null or unmatched value falls back to
     * HORIZONTAL_PAGING.
     */
    fun surveyScrollTypeForIntent(scrollTypeIntentExtra: Int?): ScrollType {
        return when (scrollTypeIntentExtra) {
            ScrollType.VERTICAL_SCROLL.ordinal -> ScrollType.VERTICAL_SCROLL
            ScrollType.SINGLE.ordinal -> ScrollType.SINGLE
            else -> ScrollType.HORIZONTAL_PAGING
        }
    }

    /**
     * Resets every survey field first, so the previous pack's section, items and completion never
     * carry over. A null allowPrev means going back is not allowed.
     */
    fun setSurveyPack(surveyPack: SurveyPack?) {
        resetSurveyData()
        currentSurveyPack = surveyPack
        allowBackToPreviousSection = surveyPack?.allowPrev ?: false
    }

    /**
     * Returns true only when the pack has an endDate and the current epoch second is strictly past
     * it. A null pack is never expired.
     */
    fun checkSurveyExpired(surveyPack: SurveyPack?): Boolean {
        if (surveyPack == null) return false
        val endDate = surveyPack.endDate
        return endDate != null && Clock.System.now().epochSeconds > endDate.epoch
    }

    /**
     * A malformed payload throws here, and the exception reaches the catch in the calling network
     * method.
     */
    fun buildSectionFromPayload(rawSection: JsonElement) {
        section = json.decodeFromJsonElement<SurveySection>(rawSection)
        isInvalidQuestionCheckMode = false
    }

    fun buildCompletionObjectFromPayload(surveyCompletion: JsonElement) {
        completion = json.decodeFromJsonElement<KmmSurveyCompletion>(surveyCompletion)
    }

    /**
     * Turns the raw arrays into the ordered item list. A layout question that is missing from the
     * array, or fails shouldShowProfileQuestionToUser, is dropped. The shown questions of a grid
     * are wrapped in one SurveyQuestion2 that has no main question, and assets are added as they
     * are.
     */
    fun buildDataObjectsFromPayload(rawQuestions: JsonArray?, rawAssets: JsonArray?) {
        isInvalidQuestionCheckMode = false
        val questions = rawQuestions?.map { json.decodeFromJsonElement<SurveyQuestion>(it) }
        val assets = rawAssets?.map { json.decodeFromJsonElement<KmmSectionAsset>(it) }

        // Without a loaded section or layout this returns before touching dataObjects, so the
        // previous list stays in place.
        val layout = section?.sectionLayout ?: return
        val baseQuestions = mutableListOf<Any>()
        // A single layout item can add a question, a grid and an asset, and they are appended in
        // that order.
        layout.forEach { layoutItem ->
            layoutItem.question?.let { qId -> 
                val q = questions?.find { it.objectId == qId }
                if (q?.shouldShowProfileQuestionToUser() == true) {
                    baseQuestions.add(SurveyQuestion2(q, null))
                }
            }
            layoutItem.grids?.let { grids ->
                val gridQuestions = grids.mapNotNull { gq -> 
                    questions?.find { it.objectId == gq && it.shouldShowProfileQuestionToUser() } 
                }
                if (gridQuestions.isNotEmpty()) {
                    baseQuestions.add(SurveyQuestion2(null, gridQuestions))
                }
            }
            layoutItem.item?.let { itemId ->
                assets?.find { it.objectId == itemId }?.let { baseQuestions.add(it) }
            }
        }
        // The first pass only builds the list; the second pass below stamps positions onto the
        // same objects.
        dataObjects = baseQuestions.toList()
        AlertUtils.printLog("!!!DATA OBJECTS UPDATED: ${dataObjects?.size ?: 0}")
        // Question numbers count questions only; assets are skipped.
        var questionNumber = 1
        // indexInDataObjects counts every item. For example, [question, asset, question] gets
        // indexes 0, 1, 2 and question numbers 1 and 2.
        dataObjects = dataObjects?.mapIndexed { i, item ->
            when (item) {
                is SurveyQuestion2 -> {
                    item.indexInDataObjects = i
                    item.questionNumber = questionNumber
                    questionNumber++
                }
                is KmmSectionAsset -> {
                    item.indexInDataObjects = i
                }
            }
            item
        }
    }

    /**
     * A missing sequence counts as 0, so the first section (sequence 1) never shows the back
     * button.
     */
    fun canShowBackToPrevSectionButtonOnScrollSurvey(): Boolean {
        return (section?.sectionSequence ?: 0) > 1 && allowBackToPreviousSection
    }

    fun getAllQuestionCount() = dataObjects?.count { it is SurveyQuestion2 } ?: 0

    /**
     * Top-level questions are checked first. A match inside a grid returns the grid wrapper that
     * holds it, not the sub-question.
     */
    fun getSurveyQuestionWithId(questionId: String?): SurveyQuestion2? {
        questionId ?: return null
        dataObjects?.find { it is SurveyQuestion2 && it.objectId == questionId }?.let { return it as SurveyQuestion2 }
        dataObjects?.forEach {
            if (it is SurveyQuestion2) {
                it.gridQuestions?.forEach { gridQ ->
                    if (gridQ.objectId == questionId) return it
                }
            }
        }
        return null
    }

    /**
     * Loads a section, its items and the completion. APP uses the Parse cloud call; the test
     * systems unwrap ParseCloudCallObjectResponse.result; every other system uses the raw JSON
     * result. The non-APP paths add the SDK locale to the params.
     */
    suspend fun getSurveySection(params: Map<String, Any>?, extra: String?, callback: (Throwable?) -> Unit) {
        try {
            val res = when (SdkState.systemType) {
                SystemType.APP -> CloudCalls.parseCloudKMM("getSurveySection", CompletionService.notNullParams(params), RequestType.JSON_OBJECT)
                // The cast throws if the request resumes with another type, and that error is
                // reported through the catch below.
                SystemType.APP_TEST_PATCHER, SystemType.APP_TEST_SDK -> (suspendCoroutine<Any?> { continuation ->
                    CloudCalls.scope.launch {
                        CloudObjectRequest("/getSurveySection", CompletionService.notNullParams(params.orEmpty() + mapOf("locale" to SdkState.nexon_toy_locale)), continuation).run { invoke() }
                    }
                } as ParseCloudCallObjectResponse).result
                else -> {
                    suspendCoroutine<Any?> { continuation ->
                        CloudCalls.scope.launch {
                            JsonObjectRequest("/getSurveySection", CompletionService.notNullParams(params.orEmpty() + mapOf("locale" to SdkState.nexon_toy_locale)), continuation).run { invoke() }
                        }
                    }
                }
            }
            
            // Only a non-object response counts as a failure. Each key is optional and is applied
            // only when it is present.
            val jsonResponse = res as? JsonObject
            if (jsonResponse != null) {
                (jsonResponse["section"] as? JsonObject)?.let {
                    buildSectionFromPayload(it)
                    // The timer restarts only when a new section arrived, after the section has
                    // been built so its objectId is known.
                    currentSectionTimeDuration =
                        SurveyTimeDuration(section?.objectId, Clock.System.now().epochSeconds)
                }
                (jsonResponse["questions"] as? JsonArray)?.let { questions ->
                    buildDataObjectsFromPayload(questions, jsonResponse["assets"] as? JsonArray)
                }
                (jsonResponse["completion"] as? JsonObject)?.let { buildCompletionObjectFromPayload(it) }
                // Reported as success even when none of the keys were present.
                callback(null)
            } else {
                callback(Throwable("getSurveySection - no result"))
            }
        } catch (exception: Throwable) {
            // Every error, including decode and cast failures, is logged and passed to the
            // callback rather than thrown.
            CompletionService.printError(exception); callback(exception)
        }
    }

    /**
     * Works like getSurveySection, but the payload sits under "goTo" and goes through
     * PostRequest/PostJsonRequest. A response without goTo still reports success and changes
     * nothing.
     */
    suspend fun getPrevSection(params: Map<String, Any?>?, extra: String?, callback: (Throwable?) -> Unit) {
        try {
            val res = when (SdkState.systemType) {
                SystemType.APP -> CloudCalls.parseCloudKMM("getPrevSection", CompletionService.notNullParams(params), RequestType.JSON_OBJECT)
                SystemType.APP_TEST_PATCHER, SystemType.APP_TEST_SDK -> (suspendCoroutine<Any?> { continuation ->
                    CloudCalls.scope.launch {
                        PostRequest("/getPrevSection", CompletionService.notNullParams(params.orEmpty() + mapOf("locale" to SdkState.nexon_toy_locale)), continuation).run { invoke() }
                    }
                } as ParseCloudCallObjectResponse).result
                else -> suspendCoroutine<Any?> { continuation ->
                    CloudCalls.scope.launch {
                        PostJsonRequest("/getPrevSection", CompletionService.notNullParams(params.orEmpty() + mapOf("locale" to SdkState.nexon_toy_locale)), continuation).run { invoke() }
                    }
                }
            }

            val jsonResponse = res as? JsonObject
            if (jsonResponse != null) {
                val goTo = jsonResponse["goTo"] as? JsonObject
                goTo?.let {
                    (it["section"] as? JsonObject)?.let { sec ->
                        buildSectionFromPayload(sec)
                        currentSectionTimeDuration =
                            SurveyTimeDuration(section?.objectId, Clock.System.now().epochSeconds)
                    }
                    
                    (it["questions"] as? JsonArray)?.let { questions ->
                        buildDataObjectsFromPayload(questions, it["assets"] as? JsonArray)
                    }
                    (it["completion"] as? JsonObject)?.let { comp ->
                        buildCompletionObjectFromPayload(comp)
                    }
                }
                callback(null)
            } else {
                callback(Throwable("getPrevSection - no result"))
            }
        } catch (exception: Throwable) {
            CompletionService.printError(exception); callback(exception)
        }
    }

    /**
     * Changes the given list in place and returns that same list, keeping only entries found in
     * the question's choiceTextArray. If choiceTextArray is null, every entry is removed. A null
     * argument returns a new empty list.
     */
    fun removeCustomAnswerFromTempAnswers(tempAnswers: MutableList<String>?, question: SurveyQuestion2?): MutableList<String> {
        question ?: return mutableListOf()
        tempAnswers ?: return mutableListOf()
        val iterator = tempAnswers.iterator()
        while (iterator.hasNext()) {
            val tempAnswer = iterator.next()
            if (question.question?.choiceTextArray?.contains(tempAnswer) != true) {
                iterator.remove()
            }
        }
        return tempAnswers
    }

    /**
     * Puts one synthetic three-point smiley question in place of the items and clears the section.
     * The pack and completion are left as they are. The !! throws if the map cannot be converted
     * to JSON.
     */
    fun precallTestSampleQuestion(context: Any): SurveyQuestion2 {
        val sampleJson = CloudCalls.convertMapToJson(mapOf(
            "objectId" to "sample",
            "questionType" to "smiley",
            "rangeRule" to mapOf("scale" to 3),
            "text" to TextResolver.get(context, "common_msg_sample_smiley_question_text")
        ))
        val sampleQuestion = CloudCalls.json.decodeFromJsonElement<SurveyQuestion>(sampleJson!!)
        val questionObject = SurveyQuestion2(sampleQuestion, null)
        questionObject.questionNumber = 1
        dataObjects = listOf(questionObject)
        section = null
        return questionObject
    }

    /**
     * A question counts as engaged once its answers list is non-null, even if that list is empty.
     * gridAnswers alone does not count.
     */
    fun didEngageAnyQuestions(): Boolean {
        if (dataObjects.isNullOrEmpty()) return false
        return dataObjects?.any { if (it is SurveyQuestion2 && it.answers != null) true else false } ?: false
    }

    /**
     * Searches backward first, then forward. If obj is not in the list, indexOf gives -1, the
     * backward loop does not run, and the first question in the list is returned.
     */
    fun getClosestQuestion(obj: Any): SurveyQuestion2? {
        if (obj is SurveyQuestion2) return obj
        val objects = dataObjects ?: return null
        val currentIndex = objects.indexOf(obj)
        for (i in currentIndex - 1 downTo 0) {
            if (objects[i] is SurveyQuestion2) return objects[i] as SurveyQuestion2
        }
        for (i in (currentIndex + 1) until objects.size) {
            if (objects[i] is SurveyQuestion2) return objects[i] as SurveyQuestion2
        }
        return null
    }

    fun getSurveyQuestionsOnly(): List<SurveyQuestion2> {
        return dataObjects?.filterIsInstance<SurveyQuestion2>() ?: emptyList()
    }

    /**
     * Each question overwrites sectionId, so only the last question decides. A null from it falls
     * back to the section's nextSectionId even if an earlier question gave an id.
     */
    fun getNextSectionId(): String? {
        var sectionId: String? = null
        dataObjects?.forEach { if (it is SurveyQuestion2) sectionId = nextSectionIdOn(it) }
        return if (sectionId != null) sectionId else section?.nextSectionId
    }

    /**
     * Returns null when the question has no branch logic or no recorded answers. A multi-select
     * question uses only its first rule; single-select, range and smiley questions use the first
     * rule whose items contain the first answer.
     */
    fun nextSectionIdOn(question: SurveyQuestion2?): String? {
        question ?: return null
        val questionType = question.questionType ?: ""
        // Built from the full answer map, so autocomplete answers are already reduced to their
        // keys and blank strings are removed.
        val tempAnswers = getFinalAnswersFromQuestionObjects()[question.objectId]

        question.question?.sectionBranchLogic?.let {
            if (tempAnswers.isNullOrEmpty()) return null
            // If allowMultipleSelection is null, neither multipleChoice branch applies and the
            // result is null.
            if (questionType == "multipleChoice" && question.question?.multipleChoiceRule?.allowMultipleSelection == true) {
                question.question?.sectionBranchLogic?.takeIf { it.isNotEmpty() }?.get(0)?.let {
                    val items = it.items
                    val condition = it.condition ?: return null
                    val sectionTrue = it.sTrue
                    val sectionFalse = it.sFalse
                    // Example with items [A, B] and answers [A]: "and" needs both, so it returns
                    // sFalse, while "or" needs one, so it returns sTrue. Any other condition, or a
                    // missing one, gives null.
                    val matchingItems = items?.filter { tempAnswers.contains(it) } ?: listOf()
                    return when (condition) {
                        "and" -> if ((items?.size ?: 0) == matchingItems.size) sectionTrue else sectionFalse
                        "or" -> if (matchingItems.size > 0) sectionTrue else sectionFalse
                        else -> null
                    }
                }
            }
            if (questionType == "multipleChoice" && question.question?.multipleChoiceRule?.allowMultipleSelection == false) {
                return question.question?.sectionBranchLogic?.firstOrNull { it.items?.contains(tempAnswers[0]) == true }?.sectionId
            }
            if (questionType == "range" || questionType == "smiley") {
                return question.question?.sectionBranchLogic?.firstOrNull { it.items?.contains(tempAnswers[0]) == true }?.sectionId
            }
        }
        return null
    }

    /**
     * Walking from the end, only the last required non-info question decides. It returns true if
     * that question has answers or grid answers, and false otherwise. With no required question
     * the result is true.
     */
    fun canShowConfirmButtonOnScrollSurvey(): Boolean {
        dataObjects?.reversed()?.forEach { item ->
            if (item is SurveyQuestion2 && item.questionType != "info" && item.isRequired) {
                return item.answers?.isNotEmpty() == true || item.gridAnswers?.isNotEmpty() == true
            }
        }
        return true
    }

    /**
     * Compares with equals against the final item. A section is never treated as the last item.
     */
    fun isLastSurveyItem(cell: Any?): Boolean {
        cell ?: return false
        if (cell is SurveySection) return false
        return dataObjects?.lastOrNull() == cell
    }

    /**
     * Stores the answers on the question, then puts it in place of every entry with the same
     * objectId.
     */
    fun addAnswerToDataStore(question: SurveyQuestion2?, answers: List<Any>?): SurveyQuestion2? {
        question ?: return null
        question.answers = answers
        dataObjects = dataObjects?.map { if (it is SurveyQuestion2 && it.objectId == question.objectId) question else it}
        return question
    }

    /**
     * Clears answers, grid answers, the recording and the images, then syncs the list. A null
     * question leaves everything unchanged.
     */
    fun removeAnswer(question: SurveyQuestion2?) {
        question?.let {
            it.answers = null
            it.gridAnswers = null
            it.localRecording = null
            it.localImages = emptyList()
        }
        updateSurveyQuestionWith(question)
    }

    /**
     * Same pattern as addAnswerToDataStore, but it stores the per-sub-question answer map.
     */
    fun addGridAnswersToDataStore(question: SurveyQuestion2?, gridAnswers: Map<String, List<Any>>?): SurveyQuestion2? {
        question ?: return null
        question.gridAnswers = gridAnswers
        dataObjects = dataObjects?.map { if (it is SurveyQuestion2 && it.objectId == question.objectId) question else it }
        return question
    }

    /**
     * A null image list becomes empty, so localImages is never null after this call.
     */
    fun addLocalImagesToQuestion(question: SurveyQuestion2?, localImages: List<Map<String, Any>>?): SurveyQuestion2? {
        question?.localImages = localImages ?: emptyList()
        updateSurveyQuestionWith(question)
        return question
    }

    /**
     * Takes the text inside the last pair of parentheses: "Seoul (KR)" gives "KR". Missing or
     * reversed parentheses, such as "a)b(", return the input unchanged.
     */
    fun getKeyOnlyValueFromAutocompleteAnswer(answer: String): String {
        val startIndex = answer.lastIndexOf("(")
        val endIndex = answer.lastIndexOf(")")
        return if (startIndex > -1 && endIndex > -1 && startIndex < endIndex) {
            answer.substring(startIndex + 1, endIndex)
        } else {
            answer
        }
    }

    /**
     * Keys are question objectIds. A grid question adds its gridAnswers entries to the map as they
     * are, so its own id is not a key. A non-grid question that only has gridAnswers is skipped. A
     * null objectId makes the !! throw.
     */
    fun getFinalAnswersFromQuestionObjects(): Map<String, List<Any?>> {
        val allAnswers = mutableMapOf<String, List<Any?>>()
        dataObjects?.forEach { obj ->
            if (obj !is SurveyQuestion2) return@forEach
            val tempAnswers = obj.answers ?: obj.gridAnswers
            if (tempAnswers != null) {
                if (obj.questionType == "grid") {
                    allAnswers.putAll(obj.gridAnswers ?: mapOf())
                } else {
                    // Blank strings are dropped. An answers list of only blanks still adds an
                    // empty list for that question.
                    val answers = obj.answers?.filter { if (it is String && it.isBlank()) false else true }
                    if (answers != null) {
                        if (obj.question?.shouldShowAutoCompleteDropdown() == true) {
                            val keysOnly = answers.map { if (it is String) getKeyOnlyValueFromAutocompleteAnswer(it) else it }
                            allAnswers[obj.objectId!!] = keysOnly
                        } else {
                            allAnswers[obj.objectId!!] = answers
                        }
                    }
                }
            }
        }
        return allAnswers.toMap()
    }

    /**
     * Does nothing when the question or dataObjects is null. The question's objectId selects which
     * entries are replaced.
     */
    fun updateSurveyQuestionWith(question: SurveyQuestion2?) {
        if (question != null) {
            dataObjects = dataObjects?.map { if (it is SurveyQuestion2 && it.objectId == question.objectId) question else it }
        }
    }

    /**
     * Answers are cleared before the type changes, so no answer given under the old type survives.
     */
    fun changeQuestionTypeToOpenEnd(question: SurveyQuestion2?): SurveyQuestion2? {
        resetAllTempAnswersOnQuestion(question)
        question?.let { it.questionType = "openEnd" }
        updateSurveyQuestionWith(question)
        return question
    }

    fun resetAllTempAnswersOnQuestion(question: SurveyQuestion2?): SurveyQuestion2? {
        removeAnswer(question)
        question?.let { it.localRecording = null }
        question?.let { it.localImages = emptyList() }
        return question
    }

    /**
     * The duration is kept only when it is an Int; any other type is stored as null.
     */
    fun addLocalRecordingToQuestion(question: SurveyQuestion2?, localUrl: String?, recordingDuration: Any?): SurveyQuestion2? {
        question?.let { it.localRecording = KmmLocalRecording(recordingDuration as? Int, localUrl) }
        updateSurveyQuestionWith(question)
        return question
    }

    fun removeSectionInProgress(context: Any?, packId: String?) {
        packId ?: return
        // The stored object is the current user's single in-progress entry. It is cleared when its
        // packId matches, and then the key is deleted instead of writing an empty map.
        val savedSectionsProgressed = Platform.getPersistentStringObjectOnDevice(context, "MTK_SURVEY_SECTION_IN_PROGRESS", SdkState.getMyUserId())?.toMutableMap()
        // When nothing is stored for this user, nothing is written or removed.
        if (savedSectionsProgressed != null) {
            if (savedSectionsProgressed["packId"] == packId) savedSectionsProgressed.clear()
            if (savedSectionsProgressed.isNotEmpty()) {
                Platform.setPersistentStringObjectOnDevice(context, "MTK_SURVEY_SECTION_IN_PROGRESS", SdkState.getMyUserId(), savedSectionsProgressed)
            } else {
                Platform.removePersistentDataOnDevice(context, "MTK_SURVEY_SECTION_IN_PROGRESS", SdkState.getMyUserId())
            }
        }
    }

    /**
     * Only one entry is stored per user, so writing this pack's entry replaces any entry for
     * another pack. The sequence is stored as text.
     */
    fun setSectionInProgress(context: Any?, packId: String?, sectionId: String, sectionProgress: Int) {
        packId ?: return
        removeSectionInProgress(context, packId)
        val dict = mapOf("packId" to packId, "sectionId" to sectionId, "sequence" to sectionProgress.toString())
        Platform.setPersistentStringObjectOnDevice(context, "MTK_SURVEY_SECTION_IN_PROGRESS", SdkState.getMyUserId(), dict)
    }

    fun resetCompletionClass() {
        completion = null
    }

    fun resetSurveyData() {
        dataObjects = null
        isInvalidQuestionCheckMode = false
        currentSurveyPack = null
        section = null
        completion = null
        nextQuestionId = null
    }

    /**
     * Closes the timer, sends the section completion and loads whatever the response returns next.
     * The callback receives the completion field, which can still hold an earlier value when the
     * response has neither a "completion" key nor a "className" key.
     */
    suspend fun surveySectionCompletion(params: Map<String, Any?>?, extra: String?, callback: (KmmSurveyCompletion?, Throwable?) -> Unit) {
        try {
            val sectionCompletionParams = params?.toMutableMap() ?: mutableMapOf()
            currentSectionTimeDuration?.let {
                it.setEnd()
                // Every branch sends this copy. The other branches build their payload from it and
                // the locale.
                sectionCompletionParams["sectionDuration"] = it.getDuration()
            }
            // Read from the caller's params, not from the copy that holds the duration.
            val participantId = params?.get("participantId") as? String

            val res = when (SdkState.systemType) {
                SystemType.APP -> CloudCalls.parseCloudKMM("surveySectionCompletion", CompletionService.notNullParams(sectionCompletionParams), RequestType.JSON_OBJECT)
                SystemType.APP_TEST_PATCHER, SystemType.APP_TEST_SDK -> {
                    val payload = CloudCalls.convertMapToJson(
                        CompletionService.notNullParams(sectionCompletionParams + mapOf("locale" to SdkState.nexon_toy_locale))
                    )
                    (suspendCoroutine<Any?> { continuation ->
                        CloudCalls.scope.launch {
                            PostRequest("/surveySectionCompletion", payload, continuation).run { invoke() }
                        }
                    } as ParseCloudCallObjectResponse).result
                }
                else -> {
                    val payload = CloudCalls.convertMapToJson(
                        CompletionService.notNullParams(sectionCompletionParams + mapOf("locale" to SdkState.nexon_toy_locale))
                    )
                    suspendCoroutine<Any?> { continuation ->
                        CloudCalls.scope.launch {
                            PostJsonRequest("/surveySectionCompletion", payload, continuation).run { invoke() }
                        }
                    }
                }
            }

            val jsonResponse = res as? JsonObject
            if (jsonResponse == null) {
                callback(null, Throwable("surveySectionCompletion - no result"))
                return
            }

            jsonResponse["section"]?.let { newSection ->
                buildSectionFromPayload(newSection)
                currentSectionTimeDuration = SurveyTimeDuration(section?.objectId, Clock.System.now().epochSeconds)
            }

            val questions = jsonResponse["questions"] as? JsonArray
            val assets = jsonResponse["assets"] as? JsonArray
            // Runs even when the arrays are missing. If a section is loaded, the null arrays leave
            // dataObjects as an empty list.
            buildDataObjectsFromPayload(questions, assets)
            
            jsonResponse["completion"]?.let {
                completion = CloudCalls.json.decodeFromJsonElement<KmmSurveyCompletion>(it)
                // The participant is refreshed only on APP for a nested completion. Errors from
                // the refresh are swallowed so the callback still runs.
                if (completion?.isFinished == true && SdkState.systemType == SystemType.APP && participantId != null) {
                    try {
                        CompletionService.getCampaignParticipantObject(participantId, ParticipantUpdateHandler)
                    } catch (e: Throwable) { /* ignore */ }
                }
            }
            
            // A top-level className means the whole response is the completion. It replaces any
            // nested one, and its refresh is not limited to APP.
            if (jsonResponse["className"] != null) {
                completion = CloudCalls.json.decodeFromJsonElement<KmmSurveyCompletion>(jsonResponse)
                if (completion?.isFinished == true && participantId != null) {
                    try {
                        CompletionService.getCampaignParticipantObject(participantId, ParticipantRefreshHandler)
                    } catch (e: Throwable) { /* ignore */ }
                }
            }
            callback(completion, null)
        } catch (exception: Throwable) {
            CompletionService.printError(exception)
            callback(null, exception)
        }
    }

    /**
     * Uploads the file to S3 and then registers it with the question. Returns null before
     * uploading when there is no question id. The method has no catch, so upload and request
     * errors reach the caller.
     */
    suspend fun makeUserUploadImage(
        questionObjectId: String?,
        extension: String?,
        pathName: String?,
        size: List<Int>?,
        exifData: Map<String, String>?,
        photoIndex: Int,
        withSignedURL: String = "",
        progressHandler: (Long, Long) -> Unit = { _, _ -> }
    ): KmmUserImageUpload? {
        questionObjectId ?: return null
        
        // A null path is passed on as an empty string.
        val uploadFile = S3Uploader.uploadFileToS3(pathName.orEmpty(), "surveyAnswer", false, progressHandler)
        // Null values such as a missing extension, size or EXIF map are left out of the request.
        val uploadParams = CompletionService.filterNotNullValues(mapOf(
            "questionId" to questionObjectId,
            "mediaType" to extension,
            "s3Info" to uploadFile,
            "size" to size,
            "EXIFData" to exifData,
            "sequence" to photoIndex
        ))
        
        val res = when (SdkState.systemType) {
            SystemType.APP -> CloudCalls.parseCloudKMM(
                "makeUserUploadS3Image", uploadParams, RequestType.JSON_OBJECT
            ) as? JsonObject
            SystemType.TOY_SDK -> {
                // On TOY_SDK the raw body is parsed as the object itself. The other test systems
                // unwrap its result field instead.
                CloudCalls.json.parseToJsonElement(AppTestNetwork.sendHttpRequest("makeUserUploadS3Image", uploadParams) as String).jsonObject
            }
            else -> {
                CloudCalls.json.decodeFromString<AppTestNetwork.AppTestResultJsonObjectResponse>(
                    AppTestNetwork.sendHttpRequest(
                        "makeUserUploadS3Image", uploadParams
                    ) as String
                ).result
            }
        }

        return if (res != null) {
            // The continuation is resumed by a task run on the UI thread, which decodes the object
            // or reports that there was no result.
            suspendCoroutine<Any?> { continuation -> Platform.runOnUiThread(DecodeJsonTask(continuation, res)) } as KmmUserImageUpload?
        } else {
            suspendCoroutine<Any?> { continuation -> Platform.runOnUiThread(FailNoResultTask(continuation)) } as KmmUserImageUpload?
        }
    }

    /**
     * Uploads the recording to S3 and registers it. Unlike the image upload, every failure,
     * including a missing result, is caught and resumed through FailWithThrowableTask on the UI
     * thread.
     */
    suspend fun makeRecordingObject(
        questionObjectId: String?,
        extension: String?,
        pathName: String?,
        duration: Double,
        parameters: String?,
        transcription: String?,
        audioLang: String?,
        progressHandler: (Long, Long) -> Unit = { _, _ -> }
    ): KmmRecording? {
        try {
            val uploadFile = S3Uploader.uploadFileToS3(pathName.orEmpty(), "surveyAnswer", true, progressHandler)
            val uploadParams = CompletionService.filterNotNullValues(mapOf(
                "questionId" to questionObjectId,
                "type" to extension,
                "duration" to duration,
                "deviceType" to parameters,
                "transcription" to if (!transcription.isNullOrEmpty()) "(Transcription) " + transcription else
                    "NO TRANSCRIPTION AVAILABLE",
                "s3Info" to uploadFile
            ))
            
            val res = when (SdkState.systemType) {
                SystemType.APP -> CloudCalls.parseCloudKMM(
                    "makeRecordingS3Object",
                    CompletionService.notNullParams(uploadParams),
                    RequestType.JSON_OBJECT
                ) as? JsonObject
                else -> {
                    (AppTestNetwork.sendHttpRequest("makeRecordingS3Object", uploadParams) as? String)?.let {
                        CloudCalls.json.decodeFromString<AppTestNetwork.AppTestResultJsonObjectResponse>(it).result
                    }
                }
            } ?: throw Throwable("makeUserUploadImage - no result")
            
            return suspendCoroutine<Any?> { continuation ->
                Platform.runOnUiThread(
                    DecodeBodyTask(
                    continuation,
                    res))
            } as KmmRecording?
        } catch (e: Throwable) {
            CompletionService.printError(e)
            return suspendCoroutine<Any?> { continuation ->
                Platform.runOnUiThread(FailWithThrowableTask(continuation, e))
            } as KmmRecording?
        }
    }
}
