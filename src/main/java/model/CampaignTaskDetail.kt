/*
 * Holds one campaign task's detail as a serializable record and turns its type code into display
 * text by picking a resource key and handing it, with the caller's context, to TextResolver.get.
 * Both lookups switch on type alone, so a null or unknown type yields an empty string; only the
 * name lookup also reads interviewType.
 */
package model

import app.alerts.TextResolver
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All fields default to null, so any of them may be absent when decoded.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model._CampaignTaskDetail")
data class CampaignTaskDetail(
    val type: String? = null,
    val interviewType: String? = null,
    val interviewDuration: String? = null,
    val text: String? = null
) {
    /**
     * Type "videoDiary" has a description key here but no name key below, so getLocalizedTaskName
     * returns an empty string for it.
     */
    fun getLocalizedTaskDescription(context: Any): String {
        return when (type) {
            "pcViewPlus" -> TextResolver.get(context, "common_msg_task_desc_pcViewPlus")
            "videoDiary" -> TextResolver.get(context, "common_msg_task_desc_videoDiary")
            "survey" -> TextResolver.get(context, "common_msg_task_desc_survey")
            "appTest" -> TextResolver.get(context, "common_msg_task_desc_appTest")
            "mobileUX" -> TextResolver.get(context, "common_msg_task_desc_mobileUX")
            "other" -> TextResolver.get(context, "common_text_other")
            "pdfMarkup" -> TextResolver.get(context, "common_msg_task_desc_pdfMarkup")
            "interview" -> TextResolver.get(context, "common_msg_task_desc_interview")
            "birdsEye" -> TextResolver.get(context, "common_msg_task_desc_birdsEye")
            else -> ""
        }
    }

    fun getLocalizedTaskName(context: Any?): String {
        return when (type) {
            "pcViewPlus" -> TextResolver.get(context, "common_text_pc_view_plus")
            "survey" -> TextResolver.get(context, "common_text_survey")
            "appTest" -> TextResolver.get(context, "common_text_app_test")
            "mobileUX" -> TextResolver.get(context, "common_text_mobile_ux")
            "other" -> TextResolver.get(context, "common_text_other")
            "pdfMarkup" -> TextResolver.get(context, "common_text_pdf_markup")
            "interview" -> {
                // A null interviewType and any value other than "focus group" both fall back to
                // the video interview key; for example "focus group" gives
                // common_text_focus_group, while "phone" or null give common_text_video_interview.
                interviewType?.let {
                    when (it) {
                        "video" -> TextResolver.get(context, "common_text_video_interview")
                        "focus group" -> TextResolver.get(context, "common_text_focus_group")
                        else -> TextResolver.get(context, "common_text_video_interview")
                    }
                } ?: TextResolver.get(context, "common_text_video_interview")
            }
            "birdsEye" -> TextResolver.get(context, "common_text_birds_eye")
            else -> ""
        }
    }

    // String form uses the serialized type name.
    override fun toString(): String =
        "_CampaignTaskDetail(type=$type, interviewType=$interviewType, interviewDuration=$interviewDuration, text=$text)"
}
