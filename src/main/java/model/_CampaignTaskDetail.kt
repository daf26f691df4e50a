/*
 * Holds one campaign task's serialized fields and maps its raw type string to localized text,
 * looked up by resource key through ResourceStrings. Both lookups compare the type by exact,
 * case-sensitive match, and a null or unknown type gives an empty string, not an error.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.alerts.TextResolver as ResourceStrings

/**
 * Every field defaults to null, so input that lacks any of these keys still decodes.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model._CampaignTaskDetail")
data class _CampaignTaskDetail(
    @SerialName(value = "type")
    val type: String? = null,
    @SerialName(value = "interviewType")
    val interviewType: String? = null,
    @SerialName(value = "interviewDuration")
    val interviewDuration: String? = null,
    @SerialName(value = "text")
    val text: String? = null
) {
    fun getLocalizedTaskName(context: Any?): String {
        // "videoDiary" has no case here, unlike the description lookup, so such a task gets an
        // empty name. Example: type "interview" with interviewType "focus group" reads the focus
        // group key, while "Focus Group" falls to video interview.
        return when (type) {
            "birdsEye" -> ResourceStrings.get(context, "common_text_birds_eye")
            "pdfMarkup" -> ResourceStrings.get(context, "common_text_pdf_markup")
            "pcViewPlus" -> ResourceStrings.get(context, "common_text_pc_view_plus")
            "mobileUX" -> ResourceStrings.get(context, "common_text_mobile_ux")
            "appTest" -> ResourceStrings.get(context, "common_text_app_test")
            "survey" -> ResourceStrings.get(context, "common_text_survey")
            // Anything but a focus group, including a missing interview type, counts as a video interview
            "interview" -> when (interviewType) {
                "focus group" -> ResourceStrings.get(context, "common_text_focus_group")
                else -> ResourceStrings.get(context, "common_text_video_interview")
            }
            "other" -> ResourceStrings.get(context, "common_text_other")
            else -> ""
        }
    }

    fun getLocalizedTaskDescription(context: Any): String {
        // This method takes a non-null context, unlike the name lookup. "other" reads the same key
        // as its name, so its description and name are the same text.
        return when (type) {
            "birdsEye" -> ResourceStrings.get(context, "common_msg_task_desc_birdsEye")
            "pdfMarkup" -> ResourceStrings.get(context, "common_msg_task_desc_pdfMarkup")
            "pcViewPlus" -> ResourceStrings.get(context, "common_msg_task_desc_pcViewPlus")
            "mobileUX" -> ResourceStrings.get(context, "common_msg_task_desc_mobileUX")
            "appTest" -> ResourceStrings.get(context, "common_msg_task_desc_appTest")
            "videoDiary" -> ResourceStrings.get(context, "common_msg_task_desc_videoDiary")
            "survey" -> ResourceStrings.get(context, "common_msg_task_desc_survey")
            "interview" -> ResourceStrings.get(context, "common_msg_task_desc_interview")
            "other" -> ResourceStrings.get(context, "common_text_other")
            else -> ""
        }
    }

    companion object
}
