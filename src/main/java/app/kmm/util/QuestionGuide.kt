/*
 * Turns a survey question into the instruction text shown with it. The localized string is chosen
 * by questionType and that type's rule object, and numeric placeholders are filled through
 * ResourceStrings.format. Unknown types yield an empty string. hasSectionInfo separately reports
 * whether SurveyDataManager's current section has a usable title or description.
 */
package app.kmm.util

import app.cloud.SurveyDataManager
import model.SurveyQuestion

object QuestionGuide {

    /**
     * question must be non-null, or the !! throws. A null nested question only leads each type to
     * its default text. The many !! on ResourceStrings results hold because its get and format, as
     * written, return the key itself when no resource is found.
     */
    fun getGuideDescription(context: Any?, question: SurveyQuestion?): String {
        val questionType = question!!.questionType

        when (questionType) {
            "multipleChoice" -> {
                // Select one/multiple answers
                val multipleChoiceRule = question.question?.multipleChoiceRule
                var guide = ""
                if (multipleChoiceRule != null){
                    // Single selection, or no rule at all, gives the select-one text.
                    if (multipleChoiceRule.allowMultipleSelection){
                        val selectionRule: Map<String, Int>? = multipleChoiceRule.selectionRule
                        print(selectionRule)
                        // A missing map or missing key counts as 0.
                        val minimumAnswerRequired: Int = selectionRule?.get("at least")?:0
                        val maximumAnswerRequired: Int = selectionRule?.get("up to")?:0

                        // Both bounds must be positive to get a count message. Example: 2 and 2
                        // give the exact message with 2; 1 and 3 give the at-least/up-to message
                        // with 1 and 3. If either bound is 0, the select-all text is used.
                        if (minimumAnswerRequired > 0 && maximumAnswerRequired > 0) {
                            guide = if (minimumAnswerRequired == maximumAnswerRequired) {
                                ResourceStrings.format(context, "android_msg_select_exact_num_answers", listOf("$minimumAnswerRequired"))!!
                            } else {
                                ResourceStrings.format(context, "android_msg_select_atleast_upto_answers", listOf("$minimumAnswerRequired", "$maximumAnswerRequired"))!!
                            }
                        } else {
                            guide = ResourceStrings.get(context,"common_msg_select_all_that_apply")!!
                        }
                        print(guide)
                    }else{
                        guide = ResourceStrings.get(context,"common_text_select_one_answer")!!
                    }
                }else{
                    guide = ResourceStrings.get(context,"common_text_select_one_answer")!!
                }
                return guide
            }
            "rankOrder", "imageRankOrder" -> {
                // Rank table
                val rankOrderRule = question.question?.rankOrderRule
                var guide = ""
                if (rankOrderRule != null){
                    val minimumAnswerRequired = rankOrderRule.partialRankMin
                    val maximumAnswerRequired = rankOrderRule.partialRankMax

                    // Both partialRankMin and partialRankMax must be set. Equal values give the
                    // exact text with the max, and unequal values give both numbers. A missing
                    // bound or rule gives tap-in-order.
                    if (minimumAnswerRequired != null && maximumAnswerRequired != null) {
                        if (minimumAnswerRequired == maximumAnswerRequired) {
                            guide = ResourceStrings.format(context, "android_msg_rank_exact_num", listOf("${maximumAnswerRequired}"))!!
                        } else {
                            guide = ResourceStrings.format(context, "android_msg_rank_atleast_upto", listOf("$minimumAnswerRequired", "$maximumAnswerRequired"))!!
                        }
                    } else {
                        guide = ResourceStrings.get(context, "common_msg_tap_in_order")!!
                    }
                }else{
                    guide = ResourceStrings.get(context, "common_msg_tap_in_order")!!
                }
                return guide!!
            }
            "fillBlank" -> {
                // Allocation
                val answerType = question.question?.fillBlankRule?.answerType
                // A decimal total is shown as a Double, so 100 prints as 100.0. Any other
                // answerType goes through toInt, so 99.9 prints as 99. A missing total shows as
                // 0.0 or 0.
                if (answerType == "decimal"){
                    val totalNumber = question.question?.fillBlankRule?.totalNumber?.toDouble()?: 0.0
                    return ResourceStrings.format(context,"common_aos_msg_constant_sum", listOf("$totalNumber"))!!
                }else{
                    val totalNumber = question.question?.fillBlankRule?.totalNumber?.toInt()?: 0
                    return ResourceStrings.format(context,"common_aos_msg_constant_sum", listOf("$totalNumber"))!!
                }
            }
            "smiley", "likert" -> {
                // Tap to select
                return ResourceStrings.get(context, "common_msg_tap_to_select")!!
            }
            "range" -> {
                // Move head to rate
                return ResourceStrings.get(context,"common_msg_move_head_to_rate")!!
            }
            "grid" -> {
                // Select 1/all per row
                val gridRule = question.gridRule
                // The rule is read from the question itself, not from its nested question object.
                // A null rule or flag counts as one per row.
                val select1PerRow = (gridRule?.allowMultipleSelection != true)
                val messageKey = if (select1PerRow) "common_msg_select_1_per_row" else "common_msg_select_all_per_row"
                return ResourceStrings.get(context, messageKey)!!
            }
            "openEnd" -> {
                // Open end
                val openEndRule = question.question?.openEndRule
                // Only short-form rules get detailed text; a null rule or long form gets
                // type-your-answer.
                if (openEndRule != null && openEndRule.isShortForm){
                    // Missing counts become 0, which leads to the at-least-one form below.
                    val minimumAnswerRequired = openEndRule.minShortFormCount?: 0
                    val maximumAnswerRequired = openEndRule.maxShortFormCount?: 0

                    var numericMin = ""
                    var numericMax = ""
                    // Range text needs both numericMin and numericMax. The empty strings then
                    // serve as the flag checked in the branches below.
                    if (openEndRule.numericMax != null && openEndRule.numericMin != null){
                        numericMin = openEndRule.numericMin.toString()
                        numericMax = openEndRule.numericMax.toString()
                    }
                    var msg = ""
                    // Min 1 and max 1 pick the singular texts. Example: range 1..10 gives
                    // single-line number-between with 1 and 10. With no range, an email keyboard
                    // gives valid-email, and any other keyboard gives single-line.
                    if (minimumAnswerRequired == 1 && maximumAnswerRequired == 1) {
                        if (numericMax != "" && numericMin != "") {
                            msg = ResourceStrings.format(context, "android_msg_single_line_answer_number_between", listOf("$numericMin","$numericMax"))!!
                        } else {
                            msg = if (openEndRule.keyboardType == "email") {
                                ResourceStrings.get(context, "common_msg_enter_valid_email")!!
                            } else {
                                ResourceStrings.get(context, "common_msg_single_line_answer")!!
                            }
                        }
                    } else {
                        if (numericMax != "" && numericMin != "") {
                            msg = ResourceStrings.format(context, "android_msg_single_line_answers_numbers_between", listOf("$numericMin","$numericMax"))!!
                        } else {
                            // With no range, an email keyboard always gives valid-email. Otherwise
                            // min 3 asks for at least 3 answers, while min 0 or 1 gives the
                            // singular form with a fixed 1.
                            if (minimumAnswerRequired > 1) {
                                msg = if (openEndRule.keyboardType == "email") {
                                    ResourceStrings.get(context, "common_msg_enter_valid_email")!!
                                } else {
                                    ResourceStrings.format(context, "android_msg_enter_at_least_answers", listOf("$minimumAnswerRequired"))!!
                                }
                            } else {
                                msg = if (openEndRule.keyboardType == "email") {
                                    ResourceStrings.get(context, "common_msg_enter_valid_email")!!
                                } else {
                                    ResourceStrings.format(context, "android_msg_enter_at_least_answer", listOf("1"))!!
                                }
                            }
                        }
                    }

                    // Adds a second line only when more than one answer is allowed and duplicates
                    // are off. Example: max 3 with allowDuplicate false adds it, and max 1 never
                    // does.
                    if (!openEndRule.allowDuplicate && maximumAnswerRequired > 1) {
                        msg += "\n" + ResourceStrings.get(context, "common_msg_no_duplicate_allowed")
                    }
                    return msg
                }else{
                    return ResourceStrings.get(context, "common_msg_type_your_answer")!!
                }
            }
            "video" -> {
                // Video snapshot response
                val seconds: Int = question.question?.recordingRule?.length?.toInt()?: 30
                return ResourceStrings.format(context, "common_msg_video_record_response", listOf("$seconds"))!!
            }
            "voice" -> {
                // Audio response
                val seconds: Int = question.question?.recordingRule?.length?.toInt()?: 30
                return ResourceStrings.format(context, "common_msg_audio_record_response", listOf("$seconds"))!!
            }
            "imageUpload" -> {
                // Upload from your device
                return ResourceStrings.get(context, "common_msg_upload_from_device")!!
            }
            else -> return ""
        }
    }

    /**
     * Returns false when there is no current section. Otherwise one usable field is enough; for
     * example, an empty title with desc Intro gives true.
     */
    fun hasSectionInfo(): Boolean {
        val section = SurveyDataManager.getSection()
        if (section != null){
            // Either title or desc is not empty and not the string "null".
            val title = section.title
            val brief = section.desc

            val haveTitle = title != null && title.isNotEmpty() && title != "null"
            val haveBrief = brief != null && brief.isNotEmpty() && brief != "null"
            if (haveTitle || haveBrief) {
                return true
            }
        }
        
        return false
    }
}
