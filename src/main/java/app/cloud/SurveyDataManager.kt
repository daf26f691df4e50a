/*
 * Holds the state of one survey section in a singleton: the current pack, the decoded section, the
 * ordered display list of questions and assets, the completion and a section timer.
 * getSurveySection and surveySectionCompletion call a cloud function whose transport depends on
 * SdkConfig.systemType. They then feed the JSON response into buildSectionFromPayload,
 * buildDataObjectsFromPayload and the completion decoding, in that order, because the display list
 * is built from the section's layout. Answer-editing helpers store each changed SurveyQuestion
 * back into dataObjects by objectId. getFinalAnswersFromQuestionObjects and nextSectionIdOn read
 * those answers to choose the next section. The object also handles media uploads and a per-user
 * in-progress record kept on the device.
 */
package app.cloud

import app.interview.status.DeviceInfo
import app.kmm.util.KmmUploader
import app.kmm.util.KmmUtility
import app.kmm.util.ResourceStrings
import app.enums.ResponseType
import app.enums.ScrollType
import app.enums.SystemType
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import model.KmmQuestion
import model.KmmSectionAsset
import model.KmmSurveyCompletion
import model.KmmSurveySection
import model.LocalRecording
import model.ParseCloudCallObjectResponse
import model.RecordingObject
import model.SurveyPack
import model.SurveyQuestion
import app.cloud.UploadResult

object SurveyDataManager {

    /**
     * Ignores unknown keys and accepts lenient JSON. It coerces invalid or null values for
     * non-null properties that have defaults to those defaults, so partial server payloads still
     * decode.
     */
    private val json = Json { ignoreUnknownKeys = true; isLenient = true; coerceInputValues = true }
    /**
     * Ordered mix of SurveyQuestion and KmmSectionAsset entries; null until a section is built or
     * after resetSurveyData. The list is always replaced by a new one, while the elements in it
     * are mutated in place.
     */
    var dataObjects: List<Any?>? = null
    var isInvalidQuestionCheckMode: Boolean = false
    var currentSurveyPack: SurveyPack? = null
    /**
     * Started when a section arrives and read by surveySectionCompletion to send sectionDuration;
     * resetSurveyData does not clear it.
     */
    var currentSectionTimeDuration: SurveyTimeDuration? = null
    var section: KmmSurveySection? = null
    var completion: KmmSurveyCompletion? = null
    var nextQuestionId: String? = null

    /**
     * Clears all section state before storing the pack, so answers or a section from an earlier
     * pack are not carried over.
     */
    fun setSurveyPack(c: SurveyPack?) {
        resetSurveyData()
        currentSurveyPack = c
    }

    /**
     * Walks section.sectionLayout in order, and each layout entry may add a single question, then
     * a grid, then an asset. Ids with no match are skipped. If no section or layout is set, it
     * returns before touching dataObjects, so the previous list stays. A decoding failure throws
     * to the caller.
     */
    fun buildDataObjectsFromPayload(questions: JsonArray?, assets: JsonArray?) {
        isInvalidQuestionCheckMode = false
        val decodedQuestions = questions?.map{ json.decodeFromJsonElement<KmmQuestion>(it) }
        val decodedAssets = assets?.map{ json.decodeFromJsonElement<KmmSectionAsset>(it) }
        val sl = section?.sectionLayout
        if (sl == null) {
            return
        }
        val tempList = mutableListOf<Any?>()
        // Example: layout [{question:q1}, {grids:[g1,g2]}, {item:a1}] with g2 hidden gives
        // [SurveyQuestion(q1), SurveyQuestion(grid [g1]), a1].
        sl.forEach { i ->
            i.question?.let { qId ->
                decodedQuestions?.find{ it.objectId == qId }?.also {
                    if (it.shouldShowProfileQuestionToUser()) { tempList.add(SurveyQuestion(it)) }
                }
            }
            i.grids?.let{ gId ->
                val tempList2 = mutableListOf<KmmQuestion>()
                gId.forEach{ id ->
                    decodedQuestions?.find{ it.objectId == id && it.shouldShowProfileQuestionToUser() }?.let{ x -> tempList2.add(x) }
                }
                // A grid entry is added only if at least one member passes
                // shouldShowProfileQuestionToUser.
                if (tempList2.isNotEmpty()) { tempList.add(SurveyQuestion(gridQuestions = tempList2)) }
            }
            i.item?.let{ id ->
                decodedAssets?.find{ it.objectId == id }?.also{ tempList.add(it) }
            }
        }
        val finalList = tempList.toList()
        dataObjects = finalList
        KmmUtility.printLog("!!!DATA OBJECTS UPDATED: ${finalList.size}")

        // indexInDataObjects is the position in the whole list, assets included, while
        // questionNumber counts only questions from 1. Example [q, asset, grid] gives q index 0
        // number 1, asset index 1, grid index 2 number 2.
        var displayNumber = 1
        val finalListWithIndex = finalList.mapIndexed { index, it ->
            if (it is SurveyQuestion) {
                it.indexInDataObjects = index
                it.questionNumber = displayNumber
                displayNumber += 1
            } else if (it is KmmSectionAsset) {
                it.indexInDataObjects = index
            }
            return@mapIndexed it
        }
        dataObjects = finalListWithIndex
    }

    /**
     * Only replaces the section; dataObjects still reflects the previous layout until
     * buildDataObjectsFromPayload runs.
     */
    fun buildSectionFromPayload(rawSection: JsonElement) {
        section = json.decodeFromJsonElement<KmmSurveySection>(rawSection)
        isInvalidQuestionCheckMode = false
    }

    fun buildCompletionObjectFromPayload(surveyCompletion: JsonElement) { completion = json.decodeFromJsonElement<KmmSurveyCompletion>(surveyCompletion) }

    /**
     * Each SurveyQuestion overwrites the result, so only the last question in the list decides,
     * even when its result is null. Example: q1 branches to "S2" but the last question q2 has no
     * rule, so the section's nextSectionId is returned instead.
     */
    fun getNextSectionId(): String? {
        var nextSectionId: String? = null
        dataObjects?.forEach{ q ->
            if (q is SurveyQuestion) { nextSectionId = nextSectionIdOn(q) }
        }
        if (nextSectionId==null) {
            section?.nextSectionId?.let{ nextSectionId = it }
        }
        return nextSectionId
    }

    fun nextSectionIdOn(q: SurveyQuestion?): String? {
        if (q == null) {
            return null
        }
        val questionType = q.questionType
        // Answers are recomputed from the whole dataObjects list on every call.
        val ansArray = getFinalAnswersFromQuestionObjects()[q.objectId]
        // A missing or empty sectionBranchLogic yields null before the answers are checked.
        val rule = q.question?.sectionBranchLogic?.ifEmpty { return null } ?: return null
        if (ansArray == null || ansArray.isEmpty()) {
            return null
        }
        // For multi-select, only the first rule is used, and the code counts how many of its items
        // appear among the answers. "and" returns sTrue only when every item matched, and "or"
        // returns sTrue when any did. Any other condition falls through to null. Example: items
        // [A,B] and answers [A] give sFalse under "and" and sTrue under "or".
        if (questionType == "multipleChoice" && q.question?.multipleChoiceRule?.allowMultipleSelection == true) {
            val r0 = rule[0]
            val ri = r0.items
            val rc = r0.condition
            val rt = r0.sTrue
            val rf = r0.sFalse
            val matchArray = mutableListOf<String?>()
            ri?.forEach{ s ->
                if (ansArray.contains(s)) { matchArray.add(s) }
            }
            if (rc == "and") {
                if ((ri?.size ?: 0) == matchArray.size) {
                    return rt
                } else {
                    return rf
                }
            } else if (rc == "or") {
                if (matchArray.size > 0) {
                    return rt
                } else {
                    return rf
                }
            }
        } else {
            // && binds tighter than ||, so this covers single-select multipleChoice, range or
            // smiley. The first rule whose items contain the first answer supplies the sectionId.
            // Grids and other types return null.
            if (questionType == "multipleChoice" && q.question?.multipleChoiceRule?.allowMultipleSelection == false || questionType == "range" || questionType == "smiley") {
                return rule.find{ x ->
                    x.items?.contains(ansArray[0]) == true
                }?.sectionId
            }
        }
        return null
    }

    /**
     * APP calls parseCloudKMM directly. The test modes launch a call coroutine on
     * KmmNetworkManager.scope and suspend until it resumes the continuation. The test modes add
     * "locale", which replaces any "locale" already in params because the right-hand map wins in
     * +.
     */
    suspend fun getSurveySection(params: Map<String, Any?>?, cloudFunction: String?, result: (Throwable?) -> Unit) {
        try {
            val funcName = "getSurveySection"
            val rslt = when(SdkConfig.systemType) {
                SystemType.APP -> KmmNetworkManager.parseCloudKMM(funcName, KmmParseCloud.notNullParams(params), ResponseType.JSON_OBJECT)
                SystemType.APP_TEST_PATCHER, SystemType.APP_TEST_SDK -> {
                    suspendCoroutine<ParseCloudCallObjectResponse> { cont ->
                        KmmNetworkManager.scope.launch(block = ParseCloudCallCoroutine("/$funcName", (params ?: mapOf()) + mapOf("locale" to SdkConfig.nexon_toy_locale), cont))
                    }.result
                }
                else -> {
                    suspendCoroutine<Any?> { cont ->
                        KmmNetworkManager.scope.launch(block = JsonCallCoroutine("/$funcName", (params ?: mapOf()) + mapOf("locale" to SdkConfig.nexon_toy_locale), cont))
                    }
                }
            }
            // A result that is not a JsonObject, including null, is reported as an error. Each key
            // is optional. The questions are built after the section so they use the new section's
            // layout, and a missing "assets" array just skips assets.
            val json = (rslt as? JsonObject)
            if (json != null) {
                (json["section"] as? JsonObject)?.let{
                    buildSectionFromPayload(it)
                    // The timer starts at the time the response is handled, in epoch seconds.
                    currentSectionTimeDuration = SurveyTimeDuration(section?.objectId ?: null, Clock.System.now().epochSeconds)
                }
                (json["questions"] as? JsonArray)?.let {
                    buildDataObjectsFromPayload(it, json["assets"] as? JsonArray)
                }
                (json["completion"] as? JsonObject)?.let{
                    buildCompletionObjectFromPayload(it)
                }
                // result is called exactly once, either here, with the no-result error, or with a
                // caught network or decoding exception.
                result(null)
            } else {
                result(Throwable("getSurveySection - no result"))
            }
        } catch (e: Throwable) {
            KmmParseCloud.printError(e)
            result(e)
        }
    }

    suspend fun surveySectionCompletion(params: Map<String, Any?>?, cloudFunction: String?, result: (KmmSurveyCompletion?, Throwable?) -> Unit) {
        try {
            val funcName = "surveySectionCompletion"
            // Copies params so the caller's map is not modified, then adds sectionDuration when a
            // timer exists.
            val p = params?.toMutableMap() ?: mutableMapOf<String, Any?>()
            currentSectionTimeDuration?.also{ featureCall ->
                featureCall.setEnd()
                p["sectionDuration"] = featureCall.getDuration()
            }
            // Taken from the original params; it is needed later to fetch the participant when the
            // survey is finished.
            val participantId = params?.get("participantId") as? String
            val rslt = when(SdkConfig.systemType) {
                SystemType.APP -> {
                    KmmNetworkManager.parseCloudKMM(funcName, KmmParseCloud.notNullParams(p), ResponseType.JSON_OBJECT)
                }
                SystemType.APP_TEST_PATCHER, SystemType.APP_TEST_SDK -> {
                    // Here the params, with nulls removed and locale added, are converted to JSON
                    // before being passed to the call coroutine.
                    suspendCoroutine<ParseCloudCallObjectResponse> { cont ->
                        KmmNetworkManager.scope.launch(block = SdkCallCoroutine("/$funcName", KmmNetworkManager.convertMapToJson(KmmParseCloud.notNullParams(p + mapOf("locale" to SdkConfig.nexon_toy_locale))), cont))
                    }.result
                }
                else -> {
                    suspendCoroutine<Any?> { cont ->
                        KmmNetworkManager.scope.launch(block = SdkCallCoroutine2("/$funcName", KmmNetworkManager.convertMapToJson(KmmParseCloud.notNullParams(p + mapOf("locale" to SdkConfig.nexon_toy_locale))), cont))
                    }
                }
            }
            val json = (rslt as? JsonObject)
            if (json != null) {
                // SET NEXT SECTION
                json["section"]?.let{
                    // Any element under "section" is decoded, not only objects.
                    buildSectionFromPayload(it)
                    currentSectionTimeDuration = SurveyTimeDuration(section?.objectId ?: null, Clock.System.now().epochSeconds)
                }

                // BUILD DATASTORE
                buildDataObjectsFromPayload(json["questions"] as? JsonArray, json["assets"] as? JsonArray)

                // BUILD COMPLETION
                json["completion"]?.let { element ->
                    val c: KmmSurveyCompletion = KmmNetworkManager.json.decodeFromJsonElement(element)
                    completion = c
                    // The participant is only fetched in APP mode after a finished completion, and
                    // any exception from that call is swallowed so the completion is still
                    // returned.
                    if (completion!=null && (completion?.isFinished == true) && SdkConfig.systemType == SystemType.APP && participantId != null) {
                        try {
                            KmmParseCloud.getCampaignParticipantObject(participantId, UpdateParticipantLambda)
                        } catch (e: Throwable) {
                        }
                    }
                }
                // A top-level "className" means the response itself is a completion. This branch
                // ignores systemType, uses UpdateParticipantLambdaAlt, and overwrites a completion
                // decoded just above.
                if (json["className"] != null) {
                    val c: KmmSurveyCompletion = KmmNetworkManager.json.decodeFromJsonElement(json)
                    completion = c
                    if (completion!=null && (completion?.isFinished == true) && participantId != null) {
                        try {
                            KmmParseCloud.getCampaignParticipantObject(participantId, UpdateParticipantLambdaAlt)
                        } catch (e: Throwable) {
                        }
                    }
                }
            } else {
                result(null, Throwable("surveySectionCompletion - no result"))
                return
            }
            // If the response has neither a completion nor className, whatever completion was
            // already stored is returned.
            result(completion, null)
        } catch (e: Throwable) {
            KmmParseCloud.printError(e)
            result(null, e)
        }
    }

    // HELPER METHODS
    fun getFinalAnswersFromQuestionObjects(): Map<String, List<Any?>> {
        // Maps question id to answers. Grid questions contribute one entry per member id from
        // gridAnswers, unfiltered. Other questions are keyed by their own objectId with blank
        // strings removed, so ["A", " ", ""] becomes ["A"]. A non-grid question with answers but a
        // null objectId throws.
        val finalAnswers = mutableMapOf<String, List<Any?>>()
        dataObjects?.forEach{ d ->
            if (d is SurveyQuestion && (d.answers != null || d.gridAnswers != null)) {
                if (d.questionType == "grid") {
                    d.gridAnswers?.forEach{
                        finalAnswers.put(it.key, it.value)
                    }
                } else {
                    d.answers?.apply {
                        finalAnswers.put(d.objectId!!, this.filterNot { it is String && it.isBlank() })
                    }
                }
            }
        }
        return finalAnswers.toMap()
    }

    fun addAnswerToDataStore(q: SurveyQuestion?, answer: List<Any?>?): SurveyQuestion? {
        // With a null question nothing is stored and null is returned; otherwise the edited
        // question replaces its entry in dataObjects.
        return (q?.apply { this.answers = answer }).also { updateSurveyQuestionWith(it) }
    }

    fun addGridAnswersToDataStore(q: SurveyQuestion?, answer: Map<String, List<Any?>>?): SurveyQuestion? {
        return (q?.apply { this.gridAnswers = answer }).also { updateSurveyQuestionWith(it) }
    }

    fun addLocalRecordingToQuestion(q: SurveyQuestion?, url: String?, duration: Any?): SurveyQuestion? {
        // duration is kept only when it is an Int; any other number type becomes null.
        q?.localRecording = LocalRecording(duration = duration as? Int, url = url)
        updateSurveyQuestionWith(q)
        return q
    }

    fun changeQuestionTypeToOpenEnd(q: SurveyQuestion?): SurveyQuestion? {
        // Clears answers, recording and images before the type changes, so answers meant for the
        // old type do not remain on the open-ended question.
        resetAllTempAnswersOnQuestion(q)
        q?.questionType = "openEnd"
        updateSurveyQuestionWith(q)
        return q
    }

    fun addLocalImagesToQuestion(q: SurveyQuestion?, images: List<Map<String, Any>>?): SurveyQuestion? {
        q?.localImages = images ?: listOf()
        updateSurveyQuestionWith(q)
        return q
    }

    fun resetAllTempAnswersOnQuestion(q: SurveyQuestion?): SurveyQuestion? {
        // removeAnswer already clears these fields and stores the question in dataObjects.
        removeAnswer(q)
        q?.localRecording = null
        q?.localImages = listOf()
        return q
    }

    fun checkSurveyExpired(pack: SurveyPack?): Boolean {
        if (pack == null) {
            return false
        }
        val endDate = pack.endDate
        // Not expired when the pack or endDate is null; otherwise expired only when the current
        // epoch seconds are strictly past endDate.epoch.
        return endDate != null && Clock.System.now().epochSeconds > endDate.epoch
    }

    fun getSurveyQuestionWithId(qId: String?): SurveyQuestion? {
        if (qId == null) {
            return null
        }
        var q: SurveyQuestion? = null
        // Searches top-level question ids first. Failing that, it returns the grid container whose
        // members include qId, not the member itself.
        val dataObjectQuestions = dataObjects?.filterIsInstance<SurveyQuestion>() ?: return q
        dataObjectQuestions.find{ it.objectId == qId }?.also{
            q = it
        } ?: run {
            dataObjectQuestions.forEach{ sq ->
                val gridQ = sq.gridQuestions
                if (gridQ != null) {
                    gridQ.forEach{
                        if (it.objectId == qId) {
                            return sq
                        }
                    }
                }
            }
        }
        return q
    }

    fun getClosestQuestion(obj: Any): SurveyQuestion? {
        if (obj is SurveyQuestion) {
            return obj
        }
        // Look backwards first, then forwards
        var i = dataObjects?.indexOf(obj) ?: 0
        while (i > 0) {
            i -= 1
            (dataObjects?.get(i) as? SurveyQuestion)?.let { return it }
        }
        i = dataObjects?.indexOf(obj) ?: 0
        while (i + 1 < (dataObjects?.size ?: 0)) {
            i += 1
            (dataObjects?.get(i) as? SurveyQuestion)?.let { return it }
        }
        return null
    }

    fun getCurrentQuestionNumber(q: SurveyQuestion?): String {
        // customQuestionNumber takes precedence; with a null question the result is the string
        // "null".
        return q?.customQuestionNumber ?: q?.questionNumber.toString()
    }

    /**
     * Every SurveyQuestion sharing q's objectId is replaced by q itself rather than merged; with
     * no match the content is unchanged. A null dataObjects makes this a no-op.
     */
    fun updateSurveyQuestionWith(q: SurveyQuestion?) {
        if (q==null) { return }
        val tempList = mutableListOf<Any?>()
        val cachedList = dataObjects ?: return
        cachedList.forEach{ d ->
            if (d is SurveyQuestion && d.objectId == q.objectId) {
                tempList.add(q)
            } else {
                tempList.add(d)
            }
        }
        dataObjects = tempList.toList()
    }

    fun isLastSurveyItem(obj: Any?): Boolean {
        if (obj==null) { return false }
        // A section never counts as the last item; other objects are compared with equals against
        // the final list entry.
        if (obj is KmmSurveySection) {
            return false
        } else {
            return dataObjects?.lastOrNull() == obj
        }
    }

    fun canShowConfirmButtonOnScrollSurvey(): Boolean {
        // Scanning from the end, only the last required non-info question decides. It passes if it
        // has non-empty answers, or otherwise non-empty gridAnswers. With no such question the
        // button is shown. Example: answers [] and gridAnswers null give false.
        dataObjects?.reversed()?.forEach{
            if (it is SurveyQuestion && it.questionType != "info" && it.isRequired) {
                if (it.answers == null || it.answers?.isEmpty() == true) {
                    return it.gridAnswers?.isNotEmpty() == true
                } else {
                    return true
                }
            }
        }
        return true
    }

    fun surveyScrollTypeForIntent(type: Int?): ScrollType {
        // Maps an ordinal back to ScrollType; null or unknown values give HORIZONTAL_PAGING.
        return when (type) {
            ScrollType.HORIZONTAL_PAGING.ordinal -> ScrollType.HORIZONTAL_PAGING
            ScrollType.VERTICAL_SCROLL.ordinal -> ScrollType.VERTICAL_SCROLL
            ScrollType.SINGLE.ordinal -> ScrollType.SINGLE
            else -> ScrollType.HORIZONTAL_PAGING
        }
    }

    // KMM MEDIA UPLOAD METHODS
    suspend fun makeUserUploadImage(
        questionId: String?,
        mediaType: String?,
        filePath: String?,
        size: List<Int>?,
        exifMap: Map<String, String>?,
        sequence: Int,
        fileExtension: String? = "",
        progressCallback: (Long, Long) -> Unit = {bytesSent, totalSize -> }
    ): UploadResult? {
        // Returns before uploading when there is no question id. Otherwise the file is uploaded
        // first, and the upload info is then registered with null parameters dropped.
        if (questionId == null) return null
        val s3Info = KmmUploader.uploadFileToS3(filePath, "surveyAnswer", progressCallback = progressCallback)
        val parseParams = KmmParseCloud.filterNotNullValues(
            mapOf(
                "questionId" to questionId,
                "mediaType" to mediaType,
                "s3Info" to s3Info,
                "size" to size,
                "EXIFData" to exifMap,
                "sequence" to sequence
            )
        )
        val funcName = "makeUserUploadS3Image"
        // TOY_SDK parses the whole response body, while other test modes unwrap its result field.
        // A non-string response fails the cast and throws. A null result is turned into an
        // exception resumed on the UI thread.
        val rslt3 = when(SdkConfig.systemType) {
            SystemType.APP -> KmmNetworkManager.parseCloudKMM(funcName, parseParams, ResponseType.JSON_OBJECT) as? JsonObject
            SystemType.TOY_SDK -> (KmmRemoteAppTestNetwork.sendHttpRequest(funcName, parseParams) as String).let{ KmmNetworkManager.json.parseToJsonElement(it).jsonObject } // returns JSON OBJECT WITHOUT result
            else -> (KmmRemoteAppTestNetwork.sendHttpRequest(funcName, parseParams) as String).let{ KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(it).result }
        } ?: return suspendCoroutine { cont ->
            DeviceInfo.runOnUiThread{
                cont.resumeWithException(Throwable("_uploadImageForResponseIbx - no result"))
            }
        }
        return suspendCoroutine { cont ->
            DeviceInfo.runOnUiThread{
                // The coroutine resumes only after DeviceInfo.runOnUiThread runs this block.
                cont.resume(json.decodeFromJsonElement<UploadResult?>(rslt3))
            }
        }
    }

    suspend fun makeRecordingObject(questionId: String?, mediaType: String?, filePath: String?, duration: Double, device: String?, transcription: String?, fileExtension: String?, progressCallback: (Long, Long) -> Unit = { bytesSent, totalSize -> }): RecordingObject? {
        try {
            // The audio upload, the cloud call and decoding all run inside the try, so any failure
            // is logged and rethrown to the caller through the UI-thread continuation.
            val s3Info = KmmUploader.uploadFileToS3(filePath, "surveyAnswer", isAudio = true, progressCallback = progressCallback)
            val params = KmmParseCloud.filterNotNullValues(mapOf(
                "questionId" to questionId,
                "type" to mediaType,
                "duration" to duration,
                "deviceType" to device,
                "transcription" to (if (transcription.isNullOrEmpty()) "NO TRANSCRIPTION AVAILABLE" else "(Transcription) $transcription"),
                "s3Info" to s3Info,
            ))
            val rslt = when (SdkConfig.systemType) {
                SystemType.APP -> KmmNetworkManager.parseCloudKMM("makeRecordingS3Object", KmmParseCloud.notNullParams(params), responseType = ResponseType.JSON_OBJECT) as? JsonObject
                else -> (KmmRemoteAppTestNetwork.sendHttpRequest("makeRecordingS3Object", params) as? String)?.let { KmmNetworkManager.json.decodeFromString<KmmRemoteAppTestNetwork.AppTestResultJsonObjectResponse>(it).result }
            }

            if (rslt==null) {
                throw Throwable("makeUserUploadImage - no result")
            }
            return suspendCoroutine { cont ->
                DeviceInfo.runOnUiThread{
                    cont.resume(json.decodeFromJsonElement<RecordingObject>(rslt))
                }
            }
        } catch (e: Throwable) {
            KmmParseCloud.printError(e)
            return suspendCoroutine { cont ->
                DeviceInfo.runOnUiThread{
                    cont.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Clears every kind of answer state and stores the question; a null question changes nothing.
     */
    fun removeAnswer(q: SurveyQuestion?) {
        q?.answers = null
        q?.gridAnswers = null
        q?.localRecording = null
        q?.localImages = listOf()
        updateSurveyQuestionWith(q)
    }

    /**
     * Mutates and returns the caller's list, removing every entry that is not one of the
     * question's choice texts. It iterates a copy so removal is allowed. Example: choices [A,B]
     * and list [A, "other"] give [A]. If choiceTextArray is null, all entries go; null inputs give
     * a new empty list.
     */
    fun removeCustomAnswerFromTempAnswers(joinedAnswers: MutableList<String>?, q: SurveyQuestion?): MutableList<String> {
        if (q == null) return mutableListOf()
        val answerArray = joinedAnswers ?: return mutableListOf()
        answerArray.toList().forEach{
            if (q.question?.choiceTextArray?.contains(it) != true) {
                answerArray.remove(it)
            }
        }
        return answerArray
    }

    // CUSTOM MODELS
    @Serializable
    data class SurveyTimeDuration(
        val sectionId: String? = null,
        val startTime: Long = -1L,
    ) {
        /**
         * 0 means not ended; setEnd stamps epoch seconds.
         */
        var endTime: Long = 0L

        fun getDuration(): Int {
            // Returns whole seconds only when start and end are positive and end is later; start
            // 100 and end 160 give 60. The default startTime of -1 always gives 0.
            if (endTime > 0 && (endTime - startTime) > 0 && startTime > 0) {
                return (endTime - startTime).toInt()
            }
            return 0
        }
        fun setEnd() { this.endTime = Clock.System.now().epochSeconds }
    }

    fun didEngageAnyQuestions(): Boolean {
        // Only non-null answers count, so a question with only gridAnswers is not treated as
        // engaged, while an empty answers list is.
        return dataObjects?.isNotEmpty() == true && dataObjects?.any{ it is SurveyQuestion && it.answers != null } == true
    }

    // SURVEY PROGRESS ON DEVICE
    fun setSectionInProgress(context: Any?, packId: String?, sectionId: String, sequence: Int) {
        // A single record per user is stored under a fixed key; any record for the same pack is
        // removed first. The sequence is stored as a string. A null packId stores nothing.
        if (packId == null) {
            return
        }
        removeSectionInProgress(context, packId)
        val inProgress = mapOf("packId" to packId, "sectionId" to sectionId, "sequence" to sequence.toString())
        DeviceInfo.setPersistentStringObjectOnDevice(context, "MTK_SURVEY_SECTION_IN_PROGRESS", SdkConfig.myUserId, inProgress)
    }

    fun removeSectionInProgress(context: Any?, packId: String?) {
        if (packId == null) {
            return
        }
        // A record for another pack is written back unchanged, and a matching record is deleted
        // from the device.
        val existing = DeviceInfo.getPersistentStringObjectOnDevice(context, "MTK_SURVEY_SECTION_IN_PROGRESS", SdkConfig.myUserId)?.toMutableMap()
        if (existing != null) {
            if (existing["packId"] == packId) { existing.clear() }
            if (existing.isNotEmpty()) { DeviceInfo.setPersistentStringObjectOnDevice(context, "MTK_SURVEY_SECTION_IN_PROGRESS", SdkConfig.myUserId, existing) }
            else { DeviceInfo.removePersistentDataOnDevice(context, "MTK_SURVEY_SECTION_IN_PROGRESS", SdkConfig.myUserId) }
        }
    }

    /**
     * currentSectionTimeDuration is not cleared here.
     */
    fun resetSurveyData() {
        dataObjects = null
        isInvalidQuestionCheckMode = false
        currentSurveyPack = null
        section = null
        completion = null
        nextQuestionId = null
    }
    fun resetCompletionClass() { completion = null }

    // PRE-CALL TEST SAMPLE QUESTION FOR USER TO TEST
    fun precallTestSampleQuestion(context: Any): SurveyQuestion {
        // Builds a sample smiley question with scale 3 by decoding a map, which throws if
        // convertMapToJson returns null. It replaces dataObjects with just this question and
        // clears section, so getNextSectionId then returns null.
        val q = SurveyQuestion(KmmNetworkManager.json.decodeFromJsonElement<KmmQuestion>(KmmNetworkManager.convertMapToJson(mapOf(
            "objectId" to "sample",
            "questionType" to "smiley",
            "rangeRule" to mapOf("scale" to 3),
            "text" to ResourceStrings.get(context, "common_msg_sample_smiley_question_text")
        ))!!))
        q.questionNumber = 1
        dataObjects = listOf<Any?>(q)
        section = null
        return q
    }

    fun getSurveyQuestionsOnly(): List<SurveyQuestion> {
        // Returns an empty list when dataObjects is null, whereas getAllQuestionsOnly returns null
        // in that case.
        var finalList: List<SurveyQuestion> = mutableListOf<SurveyQuestion>()
        dataObjects?.also{
            finalList += it.filterIsInstance<SurveyQuestion>()
        }
        return finalList
    }

    fun getAllQuestionsOnly(): List<SurveyQuestion>? {
        return dataObjects?.filterIsInstance<SurveyQuestion>()
    }

    fun getAllQuestionCount(): Int {
        // A grid container counts as one question; the count is 0 when dataObjects is null.
        return dataObjects?.count { it is SurveyQuestion } ?: 0
    }

}
