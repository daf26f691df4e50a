/*
 * Builds the short instruction text shown under a survey question. It picks a localized message
 * key from the question's type and rule settings, then fills in counts or limits through
 * TextResolver. getGuideDescription has one when-branch per question type. Most branches read a
 * rule object under surveyQuestion.question, but the grid branch reads surveyQuestion.gridRule
 * directly. hasSectionInfo separately checks the shared SurveyDataManager.section for any title,
 * description or attached media worth showing.
 */
package app.alerts

import model.SurveyQuestion2
import app.network.SurveyDataManager

object SurveyGuide {

    /**
     * The result keeps its initial value when questionType is null or matches none of the listed
     * types, because descText is only reassigned inside a matching branch.
     */
    fun getGuideDescription(context: Any?, surveyQuestion: SurveyQuestion2): String? {
        var descText: String? = ""
        if (surveyQuestion.questionType != null) {
            when (surveyQuestion.questionType) {
                "multipleChoice" -> {
                    val rule = surveyQuestion.question?.multipleChoiceRule
                    // Only questions that allow multiple selection consult selectionRule;
                    // single-selection multiple-choice questions always get the select-one text.
                    if (surveyQuestion.question?.multipleChoiceRule?.allowMultipleSelection == true) {
                        val selectionRule: Map<String, Int>? = rule?.selectionRule

                        print(selectionRule)

                        var miniSelection = 0
                        var maxSelection = 0

                        if (selectionRule != null) {
                            // Missing "at least" or "up to" entries count as 0, which later sends
                            // the question to the select-all-that-apply message.
                            miniSelection = selectionRule["at least"] ?: 0
                            maxSelection = selectionRule["up to"] ?: 0
                        }


                        // Both bounds must be positive to show counts. For example, at least 2 and
                        // up to 2 gives the exact message with "2", while at least 1 and up to 3
                        // gives the at-least/up-to message with "1" and "3". If only "up to" is
                        // set, the minimum stays 0 and the text falls back to select all that
                        // apply.
                        if (miniSelection > 0 && maxSelection > 0) {
                            if (miniSelection == maxSelection) {
                                descText = TextResolver.format(context, "android_msg_select_exact_num_answers",
                                    listOf(miniSelection.toString())
                                )

                            } else {
                                descText = TextResolver.format(context, "android_msg_select_atleast_upto_answers",
                                    listOf(miniSelection.toString(), maxSelection.toString())
                                )

                            }
                        } else {
                            descText = TextResolver.get(context, "common_msg_select_all_that_apply")
                        }
                        print(descText)
                    } else {
                        descText = TextResolver.get(context, "common_text_select_one_answer")
                    }
                }
                "likert" -> {
                    descText = TextResolver.get(context, "common_msg_tap_to_select")
                }
                "smiley" -> {
                    descText = TextResolver.get(context, "common_msg_tap_to_select")
                }
                "rankOrder", "imageRankOrder" -> {
                    val rule = surveyQuestion.question?.rankOrderRule
                    if (rule != null) {
                        val maxRanking = rule.partialRankMax
                        val minRanking = rule.partialRankMin

                        // Both partial-rank bounds are required. A minimum of 2 and maximum of 4
                        // formats the range message with "2" and "4", and 3 and 3 formats the
                        // exact message with "3". A missing bound or a missing rankOrderRule gives
                        // the plain tap-in-order text.
                        if (maxRanking != null && minRanking != null) {
                            descText = if (maxRanking != minRanking) {
                                TextResolver.format(context, "android_msg_rank_atleast_upto",
                                    listOf(minRanking.toString(), maxRanking.toString())
                                )

                            } else {
                                TextResolver.format(context, "android_msg_rank_exact_num",
                                    listOf(maxRanking.toString())
                                )

                            }

                        } else {
                            descText = TextResolver.get(context, "common_msg_tap_in_order")
                        }
                    } else {
                        descText = TextResolver.get(context, "common_msg_tap_in_order")
                    }
                }
                "grid" -> {
                    // A missing gridRule or a null flag is treated as one selection per row.
                    val allowMultipleSelection = surveyQuestion.gridRule?.allowMultipleSelection ?: false
                    descText = if (allowMultipleSelection) {
                        TextResolver.get(context, "common_msg_select_all_per_row")
                    } else {
                        TextResolver.get(context, "common_msg_select_1_per_row")
                    }
                }
                "openEnd" -> {
                    // Short form applies only when openEndRule exists and isShortForm is true;
                    // everything else, including a missing rule, gets the long-form
                    // type-your-answer text.
                    if (surveyQuestion.question?.openEndRule != null && surveyQuestion.question?.openEndRule!!.isShortForm) {
                        val openEndRule = surveyQuestion.question!!.openEndRule!!
                        // Short form
                        // Minimum and maximum number of answers
                        val minimumResponse = openEndRule.minShortFormCount ?: 0
                        // Missing short-form counts become 0, so a rule with no counts falls into
                        // the multi-answer branch below with the minimum of 0.
                        val maximumResponse = openEndRule.maxShortFormCount ?: 0
                        val maxNumber = openEndRule.numericMax
                        val minNumber = openEndRule.numericMin
                        val keyboardType = openEndRule.keyboardType

                        // This is the exactly-one-answer case. A numeric range takes precedence
                        // over the email keyboard check, so a ranged question never shows the
                        // email hint.
                        if (minimumResponse == 1 && maximumResponse == 1) {
                            // If number range exists
                            if (maxNumber != null && minNumber != null) {
                                descText = TextResolver.format(
                                    context,
                                    "android_msg_single_line_answer_number_between",
                                    listOf(minNumber.toString(), maxNumber.toString())
                                )

                            } else if (keyboardType == "email") {
                                descText = TextResolver.get(context, "common_msg_enter_valid_email")
                            } else {
                                descText = TextResolver.get(context, "common_msg_single_line_answer")
                            }
                        } else {
                            // If number range exists
                            if (maxNumber != null && minNumber != null) {
                                // This covers every count pair other than 1 and 1, and again the
                                // numeric range is checked first.
                                descText = TextResolver.format(
                                    context,
                                    "android_msg_single_line_answers_numbers_between",
                                    listOf(minNumber.toString(), maxNumber.toString())
                                )

                            } else if (minimumResponse > 1) {
                                // A minimum of 3 with a non-email keyboard formats the at-least
                                // message with "3".
                                descText =  if (keyboardType == "email") {
                                    TextResolver.get(context, "common_msg_enter_valid_email")
                                } else {
                                    TextResolver.format(
                                        context,
                                        "android_msg_enter_at_least_answers",
                                        listOf(minimumResponse.toString())
                                    )

                                }
                            } else {
                                // Reached when the minimum is 0 or 1, for example a minimum of 0
                                // and maximum of 5. In that case the singular at-least message is
                                // given the literal "1" rather than the stored minimum.
                                descText = if (keyboardType == "email") {
                                    TextResolver.get(context, "common_msg_enter_valid_email")
                                } else {
                                    TextResolver.format(
                                        context,
                                        "android_msg_enter_at_least_answer",
                                        listOf("1")
                                    )

                                }
                            }
                        }

                        // If duplicate answers not allowed
                        if (!openEndRule.allowDuplicate && maximumResponse > 1) {
                            // The no-duplicates note is appended on a new line only when more than
                            // one answer is possible. A maximum of 1, or a missing maximum that
                            // became 0, never gets the note.
                            descText += "\n" + TextResolver.get(context, "common_msg_no_duplicate_allowed")
                        }
                    } else {
                        // Long form
                        descText = TextResolver.get(context, "common_msg_type_your_answer")
                    }
                }
                "voice" -> {
                    val recordingRule = surveyQuestion.question?.recordingRule

                    // The recording length is narrowed with toInt() before formatting. With no
                    // recordingRule or no length, the message is given "30" instead.
                    if(recordingRule?.length != null) {
                        val maxSecond = recordingRule.length.toInt()
                        descText = TextResolver.format(context, "common_msg_audio_record_response",
                            listOf(maxSecond.toString())
                        )

                    } else {
                        descText = TextResolver.format(context, "common_msg_audio_record_response",
                            listOf("30")
                        )

                    }
                }
                "video" -> {
                    val recordingRule = surveyQuestion.question?.recordingRule

                    // Video uses the same length handling as voice, including the "30" fallback.
                    if(recordingRule?.length != null) {
                        val maxSecond = recordingRule.length.toInt()
                        descText = TextResolver.format(context, "common_msg_video_record_response",
                            listOf(maxSecond.toString())
                        )

                    } else {
                        descText = TextResolver.format(context, "common_msg_video_record_response",
                            listOf("30")
                        )

                    }
                }
                "range" -> {
                    descText = TextResolver.get(context, "common_msg_move_head_to_rate")
                }
                "imageUpload" -> {
                    descText = TextResolver.get(context, "common_msg_upload_from_device")
                }
                "fillBlank" -> {
                    // A decimal answerType formats totalNumber as a Double, so 100 is shown as
                    // "100.0". Any other answerType formats it through toInt(). A missing
                    // totalNumber gives "0.0" or "0" respectively.
                    if (surveyQuestion.question?.fillBlankRule?.answerType == "decimal") {
                        val totalNum = surveyQuestion.question?.fillBlankRule?.totalNumber?.toDouble() ?: 0.toDouble()
                        descText = TextResolver.format(context, "common_aos_msg_constant_sum",
                            listOf(totalNum.toString())
                        )

                    } else {
                        val totalNum = surveyQuestion.question?.fillBlankRule?.totalNumber?.toInt() ?: 0
                        descText = TextResolver.format(context, "common_aos_msg_constant_sum",
                            listOf(totalNum.toString())
                        )

                    }
                }
            }
        }

        return descText
    }

    fun hasSectionInfo(): Boolean {

        // Reads the section currently held by SurveyDataManager; with no section the result is
        // false.
        if (SurveyDataManager.section != null) {
            val reviseTitle = SurveyDataManager.section!!.title
            val reviseDesc = SurveyDataManager.section!!.desc

            // A title or description counts only if it is non-null, non-empty and not the literal
            // text "null"; that literal is treated the same as an absent value.
            val hasTitle = reviseTitle != null && reviseTitle.length > 0 && reviseTitle != "null"
            val hasDesc = reviseDesc != null && reviseDesc.length > 0 && reviseDesc != "null"
            // A banner counts as soon as either URL is non-null; the URL's content is not checked.
            val hasBanner =
                SurveyDataManager.section!!.attachedImageURL != null || SurveyDataManager.section!!.attachedVideoURL != null

            // Any one of title, description or banner is enough for a true result.
            return hasTitle || hasDesc || hasBanner
        }
        return false
    }
}
