/*
 * Decides whether a participant may open a survey pack and checks whether each survey question's
 * answers are valid. canProceedToSurvey runs a fixed chain of gates, and the first one that blocks
 * shows a toast and reports (false, false, null, null) through the callback. Some gates show an
 * alert instead and leave the callback to the user's choice. Otherwise the chain ends in a single
 * callback. The answer checks read the question list held by SurveyDataManager.
 * validateOnSurveyQuestion is the core rule, and invalidQuestionObjects and validAnswerObjectCount
 * are built on it.
 */
package app.cloud

import app.kmm.util.KmmUtility
import app.kmm.util.ResourceStrings
import kotlin.coroutines.cancellation.CancellationException
import model.KmmCampaignParticipant
import model.SurveyPack
import model.SurveyQuestion

/**
 * Checks whether a survey may be started and whether survey answers are valid.
 * Callback signature: (Boolean, Boolean, String?, Throwable?) -> Unit
 * = (canProceed, mustStartOver, sectionId, error)
 */
object SurveyValidator {

    /** True when a grid question has answers, or when a question has an answer that is neither blank text nor a non-positive number. */
    private fun hasNonBlankAnswers(surveyQuestion: SurveyQuestion?): Boolean {
        // Grid questions count as answered as soon as gridAnswers exists, whatever it holds.
        if (surveyQuestion == null) return false
        if (surveyQuestion.gridQuestions != null) return surveyQuestion.gridAnswers != null
        if (surveyQuestion.answers == null) return false
        // Blank strings and numbers at or below zero are dropped, and any other type is kept. For
        // example, ["", 0] keeps nothing, while ["a", 0] keeps one entry.
        val filled = surveyQuestion.answers?.filter {
            when (it) {
                is String -> !it.isBlank()
                is Number -> it.toFloat() > 0f
                else -> true
            }
        }
        // The filter never yields null here, because answers was checked just above. So this is
        // true exactly when at least one answer survived, and an empty answer list gives false.
        return !(filled != null && filled.isEmpty())
    }

    suspend fun canProceedToSurvey(
        context: Any?,
        surveyPack: SurveyPack?,
        validSessionIds: List<String>?,
        currentParticipant: KmmCampaignParticipant?,
        signUpProfileRequiredForParticipation: Boolean,
        callback: (Boolean, Boolean, String?, Throwable?) -> Unit
    ) {
        // The outer try reports any failure in the error slot of the callback, so the caller
        // always gets an answer unless the coroutine is cancelled.
        try {
            if (surveyPack == null || context == null) {
                callback(false, false, null, null); return
            }

            // Every blocking gate below follows the same pattern: show a toast, call back once
            // with canProceed false, and return so that the final success callback never runs as
            // well.
            if (SurveyDataManager.checkSurveyExpired(surveyPack)) {
                KmmUtility.showToast(context, ResourceStrings.get(context, "common_msg_survey_expired"), 2)
                callback(false, false, null, null); return
            }

            val currentObject = ThinkerDataManager.getCampaignObject(currentParticipant?.getObjectId())
            val unfinishedMandatoryPacks = ProfileSurveyHelper.getUnfinishedRequiredProfilePacksFor(currentObject)
            // Profile packs are exempt, so a participant can still fill in the very profile packs
            // that this gate demands.
            if (signUpProfileRequiredForParticipation &&
                unfinishedMandatoryPacks.isNotEmpty() &&
                surveyPack.getPackType() != "profile"
            ) {
                KmmUtility.showToast(context, ResourceStrings.get(context, "common_msg_profile_required_for_participation"), 3)
                callback(false, false, null, null); return
            }

            val startAvailable = surveyPack.getStartAvailable()
            // A missing start time counts as 0, so it never blocks. The gate only applies when the
            // start epoch is later than o1.a_2.b_2.now().epochSeconds, and a null participant or
            // an internal tester passes through.
            if ((startAvailable?.getEpoch() ?: 0L) > o1.a_2.b_2.now().epochSeconds) {
                if (currentParticipant != null && !currentParticipant.isInternalTester()) {
                    val dateStr = KmmUtility.getFormattedTimeStringFromKmmDate("dMMM EEE h:mm a", surveyPack.getStartAvailable())
                    val toast = ResourceStrings.format(context, "survey_msg_complete_profile_survey_first", listOf(dateStr))
                    KmmUtility.showToast(context, toast, 3)
                    callback(false, false, null, null); return
                }
            }

            // Session gating only runs when a non-empty id list is given and this pack is absent
            // from it. Even then, it blocks only packs flagged getUnlockBySessionTime for
            // non-tester participants.
            if (!validSessionIds.isNullOrEmpty()) {
                if (!validSessionIds.contains(surveyPack.getObjectId())) {
                    if (surveyPack.getUnlockBySessionTime() &&
                        currentParticipant != null && !currentParticipant.isInternalTester()
                    ) {
                        KmmUtility.showToast(
                            context,
                            ResourceStrings.get(context, "survey_msg_survey_will_be_available_session_time"),
                            3
                        )
                        callback(false, false, null, null); return
                    }
                }
            }

            if (currentParticipant != null && currentParticipant.getObjectId() != null) {
                val ux = ThinkerDataManager.getParticipantDetail(currentParticipant.getObjectId()!!)
                    ?.getMobileUx() ?: emptyList()
                // Only the first mobile UX entry is checked. If its post-survey is this pack, the
                // participant must have at least one completed UX task.
                if (ux.firstOrNull() != null && surveyPack.getObjectId() == ux.first().getPostSurvey()?.getObjectId()) {
                    val completed = ThinkerDataManager.getParticipantDetail(currentParticipant.getObjectId()!!)
                        ?.getMobileUxTaskComplete() ?: emptyList()
                    if (completed.isEmpty()) {
                        KmmUtility.showToast(context, ResourceStrings.get(context, "common_msg_please_complete_mobile_ux"), 3)
                        callback(false, false, null, null); return
                    }
                }
            }

            if (currentParticipant != null && currentParticipant.getObjectId() != null) {
                val packs = ThinkerDataManager.getSurveyItems(currentParticipant.getObjectId()!!, false)
                    .map { it as SurveyPack }
                    .filter { !SurveyDataManager.checkSurveyExpired(it) }
                // Any non-expired pack that starts earlier than this one blocks it, with null
                // start times treated as 0. For example, if this pack starts at 1000 and another
                // has no start time, 0 < 1000 blocks unless getIgnoreSurveySequence is set. The
                // pack itself is never earlier than itself.
                val hasBefore = packs.any {
                    (it.getStartAvailable()?.getEpoch() ?: 0L) < (surveyPack.getStartAvailable()?.getEpoch() ?: 0L)
                }
                if (hasBefore && !surveyPack.getIgnoreSurveySequence()) {
                    KmmUtility.showToast(
                        context,
                        ResourceStrings.get(context, "survey_warning_msg_not_completed_previous_survey"),
                        3
                    )
                    callback(false, false, null, null); return
                }
            }

            // The == true comparison makes a null participant or a null completed list count as
            // not completed.
            if (currentParticipant?.getSurveyCompleted()?.contains(surveyPack.getObjectId()) == true) {
                if (surveyPack.getBlockRedo()) {
                    KmmUtility.showToast(context, ResourceStrings.get(context, "common_msg_you_finished_survey_thank"), 3)
                    callback(false, false, null, null); return
                }
                // After the alert is shown, one action reports (false, false) and the other
                // reports (true, true), which means redo from scratch. The return after it stops
                // the success callback from firing before the user chooses.
                KmmUtility.showAlert(
                    context,
                    null,
                    ResourceStrings.get(context, "android_survey_msg_already_completed_re_do"),
                    ResourceStrings.cancel(context),
                    ResourceStrings.confirm(context),
                    null,
                    { callback(false, false, null, null) },
                    { callback(true, true, null, null) },
                    null
                )
                return
            }

            if (currentParticipant != null && currentParticipant.getObjectId() != null) {
                try {
                    val completion = KmmParseCloud.getSurveyPackCompletionObjectWithParticipant(
                        surveyPack.getObjectId(),
                        currentParticipant.getObjectId()!!
                    )
                    if (completion != null) {
                        // Saved progress offers two choices: continue, which passes the stored
                        // next section id, or start over, which sets mustStartOver. A finished
                        // completion, or one without a next section, falls through to the plain
                        // success callback.
                        if (!completion.isFinished() && completion.getNextSectionId() != null) {
                            val sectionId = completion.getNextSectionId()
                            KmmUtility.showAlert(
                                context,
                                ResourceStrings.get(context, "common_text_continue_questionmark"),
                                ResourceStrings.get(context, "survey_msg_progress_found"),
                                null,
                                ResourceStrings.get(context, "common_text_continue"),
                                ResourceStrings.get(context, "common_text_start_over"),
                                null,
                                { callback(true, false, sectionId, null) },
                                { callback(true, true, null, null) }
                            )
                            return
                        }
                    }
                } catch (e: Throwable) {
                    // Cancellation is rethrown so that coroutine cancellation still propagates.
                    // Any other progress lookup error is swallowed and the flow reaches the
                    // success callback.
                    if (e is CancellationException) throw e
                    // Progress lookup failures still let the survey start
                }
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            callback(false, false, null, e); return
        }
        callback(true, false, null, null)
    }

    fun invalidQuestionObjects(): List<SurveyQuestion>? {
        // The check mode flag is set before the data objects are read. A null object list makes
        // this return null rather than an empty list.
        SurveyDataManager.setInvalidQuestionCheckMode(true)
        return SurveyDataManager.getDataObjects()?.let { list ->
            list.filterIsInstance<SurveyQuestion>()
                .filter { !validateOnSurveyQuestion(it) }
        }
    }

    fun validAnswerObjectCount(): Int {
        var count = 0
        // validateOnSurveyQuestion accepts unanswered optional questions. So optional questions
        // must also have a non-blank answer to be counted, while required ones only need to
        // validate.
        SurveyDataManager.getDataObjects()?.forEach { obj ->
            if (obj is SurveyQuestion &&
                (if (obj.isRequired) validateOnSurveyQuestion(obj)
                else hasNonBlankAnswers(obj) && validateOnSurveyQuestion(obj))
            ) {
                count++
            }
        }
        return count
    }

    fun validateOnSurveyQuestion(surveyQuestion: SurveyQuestion?): Boolean {
        if (surveyQuestion == null) return false
        // An optional question with no meaningful answer is valid. Rules apply only to required or
        // actually answered questions.
        if (!surveyQuestion.isRequired && !hasNonBlankAnswers(surveyQuestion)) return true

        if (surveyQuestion.gridQuestions != null) {
            // Every grid row must have an answer entry, and every entry must be non-empty. For
            // example, 3 grid rows with 2 answer entries is invalid.
            if (surveyQuestion.gridAnswers == null ||
                surveyQuestion.gridAnswers!!.size != surveyQuestion.gridQuestions!!.size
            ) return false
            return surveyQuestion.gridAnswers!!.values.all { it.isNotEmpty() }
        }

        if (surveyQuestion.question != null && !surveyQuestion.answers.isNullOrEmpty()) {
            // Without a question type, any answer is enough. The list was already checked
            // non-empty, so this returns true.
            val type = surveyQuestion.getQuestionType() ?: return surveyQuestion.answers!!.isNotEmpty()
            val q = surveyQuestion.question!!
            return when (type) {
                "openEnd" -> {
                    if (q.openEndRule?.keyboardType == "email") {
                        if (surveyQuestion.answers!!.any {
                                val s = it as? String
                                // Only non-blank strings are tested against the email rule, so
                                // blank slots never fail it.
                                s != null && s.isNotBlank() && !KmmUtility.isValidEmail(s)
                            }
                        ) return false
                    }
                    if (q.openEndRule?.numericMin != null) {
                        val min = q.openEndRule!!.numericMin!!.toInt()
                        for (a in surveyQuestion.answers!!) {
                            // Blank or non-integer answers are skipped, so only parsed integers
                            // are compared with the minimum.
                            val s = (a as String).ifBlank { null } ?: continue
                            val n = s.toIntOrNull() ?: continue
                            if (n < min) return false
                        }
                    }
                    if (q.openEndRule?.numericMax != null) {
                        val max = q.openEndRule!!.numericMax!!.toInt()
                        for (a in surveyQuestion.answers!!) {
                            val s = (a as String).ifBlank { null } ?: continue
                            val n = s.toIntOrNull() ?: continue
                            if (n > max) return false
                        }
                    }
                    if (q.openEndRule?.allowDuplicate == false) {
                        // Blank strings are removed before the duplicate check, so several empty
                        // slots do not count as duplicates.
                        val nonBlank = surveyQuestion.answers!!.filterNot { it is String && it.isBlank() }
                        if (nonBlank.size != nonBlank.distinct().size) return false
                    }
                    // minShortFormCount takes precedence over shortFormCount, and with neither
                    // set, one non-blank answer is enough. For example, a minimum of 2 with ["a",
                    // "", "b"] gives 2 filled answers and passes.
                    return if (q.openEndRule?.minShortFormCount != null) {
                        surveyQuestion.answers!!.filter { !(it as String).isBlank() }.size >=
                                q.openEndRule!!.minShortFormCount!!.toInt()
                    } else if (q.openEndRule?.shortFormCount != null) {
                        surveyQuestion.answers!!.filter { !(it as String).isBlank() }.size >=
                                q.openEndRule!!.shortFormCount!!.toInt()
                    } else {
                        surveyQuestion.answers!!.any { !(it as String).isBlank() }
                    }
                }
                "rankOrder" -> {
                    return if (q.rankOrderRule?.allowPartialRank == true) {
                        // Partial ranking without a partialRankMin always fails. Full ranking
                        // needs at least as many answers as there are choices.
                        q.rankOrderRule!!.partialRankMin?.let { surveyQuestion.answers!!.size >= it.toInt() } ?: false
                    } else {
                        surveyQuestion.answers!!.size >= (q.choices?.size ?: 0)
                    }
                }
                "fillBlank" -> {
                    var sum = 0f
                    // Only Float and Int values are summed, so other numeric types add nothing.
                    // For example, with totalNumber 100, values 60 and 40 give a sum of 100, which
                    // is valid, while 60 and 30 is invalid.
                    for (a in surveyQuestion.answers!!) {
                        val value = (a as Map<String, Any>)["value"]
                        if (value is Float) sum += value
                        else if (value is Int) sum += value
                    }
                    val total = q.fillBlankRule?.totalNumber?.toFloat()
                    // A missing or non-positive total turns the sum check off.
                    return if (total != null && total > 0f) total == sum else true
                }
                "multipleChoice" -> {
                    // Choosing the localized none-of-the-above option satisfies the question
                    // regardless of any minimum selection count.
                    if ((q.multipleChoiceRule?.localizedNoneOfAbove?.let { surveyQuestion.answers!!.contains(it) }) == true) {
                        return true
                    }
                    val atLeast = q.multipleChoiceRule?.selectionRule?.get("at least")
                    // With an "at least" rule of 2, one selected answer fails and two pass.
                    // Without the rule, any answer passes.
                    return if (atLeast != null) surveyQuestion.answers!!.size >= atLeast else true
                }
                else -> surveyQuestion.answers!!.isNotEmpty()
            }
        }
        // Reached when the question text is null or there are no answers. Of these, only info
        // questions are valid.
        return surveyQuestion.question != null && surveyQuestion.getQuestionType() == "info"
    }
}
