/*
 * Validates survey answers and decides whether a participant may open a survey pack. The answer
 * checks read question items from SurveyDataManager.dataObjects, and validateOnSurveyQuestion
 * sends each item to a type-specific check based on questionType. invalidQuestionObjects and
 * validAnswerObjectCount apply that check across all items. canProceedToSurvey runs a chain of
 * gates, shows a toast or alert at the first gate that blocks, and reports the result through a
 * callback. That callback takes a continue flag, a wipe-progress flag, a section id to resume and
 * an error.
 */
package app.network

import app.alerts.AlertUtils
import app.alerts.TextResolver
import kotlinx.coroutines.CancellationException
import kotlinx.datetime.Clock
import model.Participant
import model.SurveyPack
import model.SurveyQuestion
import model.SurveyQuestionItem

/**
 * Holds no state of its own; every check reads SurveyDataManager, CampaignStore, CompletionService
 * or the objects passed in.
 */
object SurveyValidator {

    /**
     * Grid questions count as answered as soon as gridAnswers exists, whatever it holds. Other
     * questions need at least one answer that is a non-blank string, a positive number or any
     * other value. For example, ["  ", 0] gives false and ["  ", 2] gives true.
     */
    private fun hasNonBlankAnswers(listData: SurveyQuestionItem?): Boolean {
        if (listData == null) return false

        return if (listData.gridQuestions != null) {
            listData.gridAnswers != null
        } else {
            val answers = listData.answers ?: return false

            val nonBlankAnswers = answers.filter { answer ->
                when (answer) {
                    is String -> !answer.isBlank()
                    is Number -> answer.toFloat() > 0f
                    else -> true
                }
            }

            nonBlankAnswers.isNotEmpty()
        }
    }

    /**
     * Returns null when there is no data; otherwise returns the question items that fail
     * validateOnSurveyQuestion and ignores other kinds of data object.
     */
    fun invalidQuestionObjects(): List<SurveyQuestionItem>? {
        // The flag is set before the null check and is not reset here, so it stays true after this
        // call even when null is returned.
        SurveyDataManager.isInvalidQuestionCheckMode = true
        val surveyDataObjects = SurveyDataManager.dataObjects ?: return null

        return surveyDataObjects.filterIsInstance<SurveyQuestionItem>().filter { question ->
            !validateOnSurveyQuestion(question)
        }
    }

    /**
     * Optional items need non-blank answers as well as passing validation. Without that, they
     * would always be counted, because validateOnSurveyQuestion returns true for an optional
     * question left empty.
     */
    fun validAnswerObjectCount(): Int {
        val dataObjects = SurveyDataManager.dataObjects ?: return 0
        return dataObjects.count { listData ->
            listData is SurveyQuestionItem &&
                    if (listData.isRequired) {
                        validateOnSurveyQuestion(listData)
                    } else {
                        hasNonBlankAnswers(listData) && validateOnSurveyQuestion(listData)
                    }
        }
    }

    /**
     * Checks run in this order: null fails, then an optional question with nothing answered
     * passes, then grid rules apply, then the per-type rules.
     */
    fun validateOnSurveyQuestion(question: SurveyQuestionItem?): Boolean {
        if (question == null) return false

        // An optional question left blank passes before any type rule is looked at.
        if (!question.isRequired && !hasNonBlankAnswers(question)) return true
        val gridQuestions = question.gridQuestions
        if (gridQuestions != null) {
            val gridAnswers = question.gridAnswers ?: return false

            // Every grid row needs an entry; for example, 3 grid questions with 2 answer entries
            // fails, and each entry's answer list must also be non-empty.
            if (gridAnswers.size != gridQuestions.size) return false

            for ((_, answers) in gridAnswers) {
                if (answers.isEmpty()) return false
            }
            return true
        }

        val questionData = question.question ?: return false
        // Missing or empty answers fail unless the question type is "info", which passes with no
        // answers.
        val answers = question.answers?.takeIf { it.isNotEmpty() } ?: return question.questionType == "info"

        // At this point answers is non-empty, so an unrecognised type always passes.
        when (question.questionType) {
            "multipleChoice" -> return validateMultipleChoice(questionData, answers)
            "rankOrder" -> return validateRankOrder(questionData, answers) ?: false
            "openEnd" -> return validateOpenEnd(questionData, answers)
            "fillBlank" -> return validateFillBlank(questionData, answers)
            else -> return answers.isNotEmpty()
        }
    }

    /**
     * Picking the localized none-of-above answer passes at once and skips the minimum. Otherwise
     * an "at least" entry in selectionRule sets the minimum; for example, "at least" 2 with one
     * answer fails. Without that entry, any answer is enough.
     */
    private fun validateMultipleChoice(questionData: SurveyQuestion, answers: List<Any?>): Boolean {
        val noneOfAbove = questionData.multipleChoiceRule?.getLocalizedNoneOfAbove()

        if (noneOfAbove != null && answers.contains(noneOfAbove)) {
            return true
        }

        val selectionRule = questionData.multipleChoiceRule?.selectionRule
        if (selectionRule != null) {
            val minRequired = selectionRule["at least"]
            if (minRequired != null) {
                return answers.count() >= minRequired
            }
        }

        return answers.isNotEmpty()
    }

    /**
     * Without partial ranking, every choice must be ranked; for example, 5 choices need at least 5
     * answers. With no choices list, the count check is always true. With partial ranking,
     * partialRankMin is the minimum, and a missing minimum returns null, which the caller treats
     * as a failure.
     */
    private fun validateRankOrder(questionData: SurveyQuestion, answers: List<Any?>): Boolean? {
        val rankOrderRule = questionData.rankOrderRule
        if (rankOrderRule == null || !rankOrderRule.allowPartialRank) {
            val choices = questionData.choices ?: return answers.count() >= 0
            return answers.count() >= choices.size
        } else {
            return answers.count() >= (rankOrderRule.partialRankMin ?: return null)
        }
    }

    /**
     * Rules run in this order: email format, numeric minimum, numeric maximum, duplicates, then
     * the count of non-blank answers. The first rule that fails returns false. Blank entries are
     * skipped by the format and range rules.
     */
    private fun validateOpenEnd(questionData: SurveyQuestion, answers: List<Any?>): Boolean {
        val keyboardType = questionData.openEndRule?.keyboardType
        // Only non-blank string answers are checked against the email format; blank and non-string
        // answers pass this step.
        if (keyboardType == "email" && answers.isNotEmpty()) {
            if (!answers.all { answer ->
                    val stringValue = answer as? String
                    if (stringValue != null && !stringValue.isBlank()) {
                        AlertUtils.isValidEmail(stringValue)
                    } else {
                        true
                    }
                }) {
                return false
            }
        }

        // Text that does not parse as an Int passes, because toIntOrNull gives null. With
        // numericMin 18, "17" fails while "abc" and "" pass.
        val minValue = questionData.openEndRule?.numericMin
        if (minValue != null) {
            if (!answers.all { answer ->
                    if ((answer as String).isBlank()) {
                        true
                    } else {
                        answer.toIntOrNull()?.let { num -> num >= minValue } ?: true
                    }
                }) {
                return false
            }
        }

        // Same pattern as the minimum; with numericMax 10, "12" fails and "9" passes.
        val maxValue = questionData.openEndRule?.numericMax
        if (maxValue != null) {
            if (!answers.all { answer ->
                    if ((answer as String).isBlank()) {
                        true
                    } else {
                        answer.toIntOrNull()?.let { num -> num <= maxValue } ?: true
                    }
                }) {
                return false
            }
        }

        // Duplicates are checked only when allowDuplicate is explicitly false; a null rule or null
        // flag skips this step. Blanks are removed first so that several empty fields are not
        // counted as repeats.
        if (questionData.openEndRule?.allowDuplicate == false) {
            val uniqueAnswers = answers.filter { answer ->
                !(answer is String && answer.isBlank())
            }

            // With the autocomplete dropdown, the values compared are those returned by
            // getKeyOnlyValueFromAutocompleteAnswer, not the full answer strings.
            val uniqueCheckValues = if (questionData.shouldShowAutoCompleteDropdown()) {
                uniqueAnswers.map { answer ->
                    SurveyDataManager.getKeyOnlyValueFromAutocompleteAnswer(answer as String)
                }
            } else {
                uniqueAnswers
            }

            // A set smaller than the list means a repeat; for example, ["a","b","a"] gives 3
            // against 2 and fails.
            if (uniqueCheckValues.size != uniqueCheckValues.toSet().size) {
                return false
            }
        }

        // minShortFormCount takes precedence, so shortFormCount is used only when it is absent.
        // With a minimum of 2, ["x","","y"] has 2 non-blank answers and passes.
        val minShortForms = questionData.openEndRule?.minShortFormCount
        if (minShortForms != null) {
            return answers.count { answer ->
                !(answer as String).isBlank()
            } >= minShortForms
        }

        val shortForms = questionData.openEndRule?.shortFormCount
        if (shortForms != null) {
            return answers.count { answer ->
                !(answer as String).isBlank()
            } >= shortForms
        }

        // With no count rule, a single non-blank answer is enough.
        return answers.any { answer ->
            !(answer as String).isBlank()
        }
    }

    /**
     * Each answer is read as a map, and its "value" entries are summed. When totalNumber is
     * positive, the sum must equal it exactly: with a total of 100, values 60 and 40 pass, and 60
     * and 30 fail.
     */
    private fun validateFillBlank(questionData: SurveyQuestion, answers: List<Any?>): Boolean {
        // Only Float and Int values count towards the sum
        val totalSum = answers.fold(0f) { acc, answer ->
            val answerValue = when (val value = (answer as Map<*, *>)["value"]) {
                is Float -> value
                is Int -> value.toFloat()
                else -> 0f
            }
            acc + answerValue
        }

        val totalNumber = questionData.fillBlankRule?.totalNumber?.toFloat()
        // A total that is absent, zero or negative turns the sum check off.
        return if (totalNumber != null && totalNumber > 0) {
            totalNumber == totalSum
        } else {
            true
        }
    }

    /**
     * Each blocking gate calls the callback once with false, false, null, null and then returns.
     * The alert branches return without calling it and leave the call to the alert's button
     * handlers. If no gate blocks, it ends with continue true and no wipe.
     */
    suspend fun canProceedToSurvey(
        context: Any?,
        surveyPack: SurveyPack?,
        sessionSurveyIds: List<String>?,
        participant: Participant?,
        shouldMustProfileSurvey: Boolean,
        callback: (Boolean, Boolean, String?, Throwable?) -> Unit
    ) {
        // These never change here; they serve as the "blocked" values for every early exit and for
        // the error path.
        val continueSurvey = false
        val shouldWipeLocalProgress = false
        val shouldResumeProgressSectionId: String? = null

        try {
            // A missing pack or context refuses silently, with no toast.
            if (surveyPack == null || context == null) {
                callback.invoke(continueSurvey, shouldWipeLocalProgress, shouldResumeProgressSectionId, null)
                return
            }

            if (SurveyDataManager.checkSurveyExpired(surveyPack)) {
                AlertUtils.showToast(context, TextResolver.get(context, "common_msg_survey_expired"), 2)
                callback.invoke(continueSurvey, shouldWipeLocalProgress, shouldResumeProgressSectionId, null)
                return
            }

            val selectedCampaignObject = CampaignStore.getCampaignObject(participant?.objectId)
            val requiredProfilePacks = ProfileSurveyHelper.getUnfinishedRequiredProfilePacksFor(selectedCampaignObject)

            // This gate applies only when shouldMustProfileSurvey is set. Profile-type packs are
            // exempt, so the required profile packs themselves can still be opened.
            if (shouldMustProfileSurvey && !requiredProfilePacks.isNullOrEmpty() && surveyPack.packType != "profile") {
                AlertUtils.showToast(
                    context,
                    TextResolver.get(context, "common_msg_profile_required_for_participation"),
                    3
                )
                callback.invoke(continueSurvey, shouldWipeLocalProgress, shouldResumeProgressSectionId, null)
                return
            } else if ((surveyPack.startAvailable?.epoch ?: 0L) > Clock.System.now().epochSeconds &&
                participant != null && !participant.isInternalTester) {
                // Reached when the pack's start time is in the future for a participant who is not
                // an internal tester. A missing startAvailable counts as epoch 0, which never
                // blocks, and a null participant is never blocked here.
                val availableDate = AlertUtils.getFormattedTimeStringFromKmmDate("dMMM EEE h:mm a", surveyPack.startAvailable) as String
                val availabilityMsg = TextResolver.format(
                    context,
                    "survey_msg_complete_profile_survey_first",
                    listOf(availableDate)
                )
                AlertUtils.showToast(context, availabilityMsg, 3)
                callback.invoke(continueSurvey, shouldWipeLocalProgress, shouldResumeProgressSectionId, null)
                return
            } else if (sessionSurveyIds.orEmpty().isNotEmpty() &&
                !sessionSurveyIds.orEmpty().contains(surveyPack.objectId) &&
                surveyPack.unlockBySessionTime &&
                participant != null && !participant.isInternalTester) {
                // Reached when the session list is non-empty and lacks this pack, the pack unlocks
                // by session time, and the participant is not an internal tester.
                AlertUtils.showToast(
                    context,
                    TextResolver.get(context, "survey_msg_survey_will_be_available_session_time"),
                    3
                )
                callback.invoke(continueSurvey, shouldWipeLocalProgress, shouldResumeProgressSectionId, null)
                return
            }

            val participantObjectId = participant?.objectId
            if (participant != null && participantObjectId != null) {
                // Blocks when this pack is the post survey of the first mobileUx entry and
                // mobileUxTaskComplete is null or empty; the `!= false` comparison treats null as
                // incomplete.
                val firstMobileUx = CampaignStore.getParticipantDetail(participantObjectId)?.mobileUx?.firstOrNull()
                if (firstMobileUx != null &&
                    surveyPack.objectId == firstMobileUx.postSurvey?.objectId &&
                    CampaignStore.getParticipantDetail(participantObjectId)?.mobileUxTaskComplete?.isEmpty() != false) {
                    AlertUtils.showToast(
                        context,
                        TextResolver.get(context, "common_msg_please_complete_mobile_ux"),
                        3
                    )
                    callback.invoke(continueSurvey, shouldWipeLocalProgress, shouldResumeProgressSectionId, null)
                    return
                }
            }

            val participantOid = participant?.objectId
            if (participant != null && participantOid != null) {
                // Any unexpired pack that starts earlier than this one blocks it, unless
                // ignoreSurveySequence is set. For example, with this pack at 2000 and another at
                // 1000, the check fails. A pack never blocks itself, because equal timestamps
                // pass.
                val notExpiredSurveyPacks = CampaignStore.getSurveyItems(participantOid, false)
                    .filter { !SurveyDataManager.checkSurveyExpired(it) }

                if (notExpiredSurveyPacks.isNotEmpty()) {
                    var isStartSequenceValid = true

                    for (notExpiredSurveyPack in notExpiredSurveyPacks) {
                        val packStartTimestamp = notExpiredSurveyPack.startAvailable?.epoch ?: 0L
                        val currentPackStartTimestamp = surveyPack.startAvailable?.epoch ?: 0L

                        if (packStartTimestamp < currentPackStartTimestamp) {
                            isStartSequenceValid = false
                            break
                        }
                    }

                    if (!isStartSequenceValid && !surveyPack.ignoreSurveySequence) {
                        AlertUtils.showToast(
                            context,
                            TextResolver.get(context, "survey_warning_msg_not_completed_previous_survey"),
                            3
                        )
                        callback.invoke(continueSurvey, shouldWipeLocalProgress, shouldResumeProgressSectionId, null)
                        return
                    }
                }
            }

            // A completed pack with blockRedo is refused. Otherwise an alert offers two outcomes:
            // one handler refuses, and the other continues with local progress wiped so the survey
            // restarts.
            if (participant?.surveyCompleted?.contains(surveyPack.objectId) == true) {
                if (surveyPack.blockRedo) {
                    AlertUtils.showToast(
                        context,
                        TextResolver.get(context, "common_msg_you_finished_survey_thank"),
                        3
                    )
                    callback.invoke(continueSurvey, shouldWipeLocalProgress, shouldResumeProgressSectionId, null)
                    return
                } else {
                    AlertUtils.showAlert(
                        context,
                        null,
                        TextResolver.get(context, "android_survey_msg_already_completed_re_do"),
                        TextResolver.cancel(context),
                        TextResolver.confirm(context),
                        null,
                        { callback.invoke(false, false, null, null) },
                        { callback.invoke(true, true, null, null) },
                        null
                    )
                    // Returning here leaves the callback to the alert handlers; without it, the
                    // final callback would also fire and continue at once.
                    return
                }
            } else {
                val participantId = participant?.objectId
                if (participant != null && participantId != null) {
                    // A failed progress lookup is treated as having no saved progress, while
                    // cancellation is rethrown so the coroutine still stops.
                    val surveyProgress = try {
                        CompletionService.getSurveyPackCompletionObjectWithParticipant(
                            surveyPack.objectId,
                            participantId
                        )
                    } catch (e: Throwable) {
                        if (e is CancellationException) throw e
                        // Without saved progress the survey starts without resuming
                        null
                    }

                    // When saved progress is unfinished and has a next section, one handler
                    // resumes at nextSectionId without wiping, and the other starts over with a
                    // wipe.
                    if (surveyProgress != null &&
                        surveyProgress.isFinished == false &&
                        surveyProgress.nextSectionId != null) {
                        AlertUtils.showAlert(
                            context,
                            TextResolver.get(context, "common_text_continue_questionmark"),
                            TextResolver.get(context, "survey_msg_progress_found"),
                            null,
                            TextResolver.get(context, "common_text_continue"),
                            TextResolver.get(context, "common_text_start_over"),
                            null,
                            { callback.invoke(true, false, surveyProgress.nextSectionId, null) },
                            { callback.invoke(true, true, null, null) }
                        )
                        return
                    }
                }
            }

        } catch (e: Throwable) {
            // Cancellation propagates instead of being reported as an error; any other failure
            // reaches the callback with the blocked defaults and the exception.
            if (e is CancellationException) throw e
            callback.invoke(continueSurvey, shouldWipeLocalProgress, shouldResumeProgressSectionId, e)
            return
        }
        // Reached only when no gate blocked and no alert was shown, so the survey opens fresh with
        // no wipe and no resume section.
        callback.invoke(true, false, shouldResumeProgressSectionId, null)
    }
}
