/*
 * Binds the shared header of a survey list item: title or description text, question number, guide
 * label and an attached image or video thumbnail. setHeaderArea picks one of three private bind
 * methods by the item's runtime type. Each bind method writes the text views and stores three
 * media URLs in fields, which setAttachmentInteractions then reads, so it must be called after
 * setHeaderArea. In compact mode, section and asset binding, attachments, and the number and guide
 * text all return early.
 */
package survey.ui

import android.content.Context
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloud.SurveyDataManager
import app.cloud.SurveyValidator
import app.kmm.util.KmmCommonUtil
import app.kmm.util.QuestionGuide
import app.res.ColorResources
import app.res.StringResources
import app.res.IdRes as Id
import io.lorralor.sdk.common.custom.widget.MTKAttachedImageView
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout
import io.lorralor.sdk.common.custom.widget.MTKVideoThumbnailView
import io.lorralor.sdk.common.util.ViewUtils
import io.lorralor.sharedmodule.model.KmmSectionAsset
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmSurveySection
import ui.html.HtmlUtils

open class QuestionViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Media URLs from the last bind call, each passed through KmmCommonUtil first;
     * setAttachmentInteractions reads them.
     */
    private var imageUrl: String? = null
    private var videoUrl: String? = null
    private var thumbnailUrl: String? = null

    /**
     * When true, only the question title and its URLs are bound, and the number view's visibility
     * is left as it was.
     */
    var compactMode: Boolean = false
    var view: View = view
    private val questionNumberView: TextView = view.findViewById(Id.tv_question_num)
    private val titleView: TextView = view.findViewById(Id.tv_question_title)
    private val descriptionView: TextView = view.findViewById(Id.tv_description)
    private val guideView: TextView = view.findViewById(Id.tv_question_guide_description)
    private val attachedImageView: MTKAttachedImageView = view.findViewById(Id.attached_image_view)
    private val videoThumbnailView:  MTKVideoThumbnailView = view.findViewById(Id.attached_video_thumbnail)
    /**
     * Nullable because these ids may be missing from a layout, and findViewById then returns null.
     */
    val scrollView: ScrollView? = view.findViewById(Id.scroll_view)
    val mainContainer: MTKRoundCornerLayout? = view.findViewById(Id.main_container)

    /**
     * A grid question takes its title and media from its first row, so a non-null gridQuestions
     * list must hold at least one entry. A null question goes to the else branch and binds null
     * text and URLs.
     */
    private fun bindQuestion(question: KmmSurveyQuestion?) {
        if(question?.gridQuestions != null) {
            HtmlUtils.setHTMLString(titleView, question.gridQuestions!![0].localizedText)
            imageUrl = KmmCommonUtil.safeURLForNEXONMedia(question.gridQuestions!![0].attachedImageURL)
            videoUrl = KmmCommonUtil.safeURLForNEXONMedia(question.gridQuestions!![0].attachedVideoURL)
            thumbnailUrl = KmmCommonUtil.safeURLForNEXONMedia(question.gridQuestions!![0].attachedVideoThumbnailURL)
        } else {
            HtmlUtils.setHTMLString(titleView, question?.question?.localizedText)
            imageUrl = KmmCommonUtil.safeURLForNEXONMedia(question?.question?.attachedImageURL)
            videoUrl = KmmCommonUtil.safeURLForNEXONMedia(question?.question?.attachedVideoURL)
            thumbnailUrl = KmmCommonUtil.safeURLForNEXONMedia(question?.question?.attachedVideoThumbnailURL)
        }
        descriptionView.visibility = View.GONE
        // Shown again because a recycled holder may have hidden them for a section asset.
        titleView.visibility = View.VISIBLE
        if(!compactMode) questionNumberView.visibility = View.VISIBLE
    }

    /**
     * Swaps the title, number and guide for the section asset's HTML description.
     */
    private fun bindDescription(section: KmmSectionAsset?) {
        if(compactMode) return
        titleView.visibility = View.GONE
        questionNumberView.visibility = View.GONE
        guideView.visibility = View.GONE
        HtmlUtils.setHTMLString(descriptionView, section?.localizedDesc)
        descriptionView.visibility = View.VISIBLE
        imageUrl = KmmCommonUtil.safeURLForNEXONMedia(section?.attachedImageURL)
        videoUrl = KmmCommonUtil.safeURLForNEXONMedia(section?.attachedVideoURL)
        thumbnailUrl = KmmCommonUtil.safeURLForNEXONMedia(section?.attachedVideoThumbnailURL)
    }

    /**
     * The title is set as plain text while the description is rendered as HTML.
     */
    private fun bindSection(section: KmmSurveySection?) {
        if(compactMode) return
        titleView.text = section?.localizedTitle
        HtmlUtils.setHTMLString(descriptionView, section?.localizedDesc)
        descriptionView.visibility = View.VISIBLE
        questionNumberView.visibility = View.GONE
        guideView.visibility = View.GONE
        imageUrl = KmmCommonUtil.safeURLForNEXONMedia(section?.attachedImageURL)
        videoUrl = KmmCommonUtil.safeURLForNEXONMedia(section?.attachedVideoURL)
        thumbnailUrl = KmmCommonUtil.safeURLForNEXONMedia(section?.attachedVideoThumbnailURL)
    }

    protected fun getGuideView(): TextView {
        return guideView
    }

    protected fun getQuestionNumberView(): TextView {
        return questionNumberView
    }

    /**
     * Example: an empty image URL with a non-null video URL takes the first branch, hides the
     * image view and loads nothing into it.
     */
    fun setAttachmentInteractions() {
        if(compactMode) return
        // When both URLs are null, both attachment views are hidden. Otherwise a view whose URL
        // is null or blank is hidden and not loaded.
        if (imageUrl != null || videoUrl != null) {
            attachedImageView.visibility = if (imageUrl.isNullOrBlank()) View.GONE else View.VISIBLE
            videoThumbnailView.visibility = if (videoUrl.isNullOrBlank()) View.GONE else View.VISIBLE
            imageUrl?.apply {
                ViewUtils.notBlankLet(this) { url ->
                    attachedImageView.loadImageFrom(url, true)
                }
            }

            videoUrl?.apply {
                if (!isBlank()) {
                    // Copied to a local val because a mutable property can't be smart-cast to
                    // non-null. A non-blank thumbnail is passed together with the video URL;
                    // otherwise only the video URL is passed.
                    val thumbnail = thumbnailUrl
                    if (thumbnail != null && !thumbnail.isBlank()) {
                        videoThumbnailView.loadThumbnailFrom(thumbnail, this)
                    } else {
                        videoThumbnailView.loadThumbnailFrom(this)
                    }
                }
            }
        } else {
            attachedImageView.visibility = View.GONE
            videoThumbnailView.visibility = View.GONE
        }
    }

    /**
     * Anything that is not a section or a section asset is cast to a question, so obj must be
     * non-null and one of those three types, or the cast throws. The scroll bar is disabled for
     * every type.
     */
    fun setHeaderArea(obj: Any?) {
        when(obj) {
            is KmmSurveySection ->  bindSection(obj)
            is KmmSectionAsset -> bindDescription(obj)
            else -> {
                bindQuestion(obj as KmmSurveyQuestion)
            }
        }
        scrollView?.isVerticalScrollBarEnabled = false
    }

    fun setQuestionNumberAndGuideText(context: Context, question: KmmSurveyQuestion?) {
        if(compactMode) return
        var optionalStr = ""
        question?.apply {
            if(!isRequired) {
                optionalStr = "(" + context.resources.getString(StringResources.common_text_optional) + ")"
            }
        }

        // The label is built as question text, space, number, space, suffix. Example: required
        // question 3 gives the label, " 3 " and a trailing space. An optional one ends with the
        // optional text in parentheses.
        questionNumberView.text = context.resources.getString(StringResources.common_text_question) + " " + SurveyDataManager.getCurrentQuestionNumber(question)  + " " + optionalStr

        // Info items replace the numbered label entirely.
        if(question?.questionType == "info") {
            questionNumberView.text = context.getString(StringResources.common_text_information)
        }

        guideView.visibility = View.VISIBLE
        updateGuideLabelColor(context, question)

        guideView.text = QuestionGuide.getGuideDescription(context, question)
    }

    fun updateGuideLabelColor(context: Context, question: KmmSurveyQuestion?) {
        if(compactMode) return
        // Red only while invalid-question check mode is on and this question fails validation; the
        // primary colour otherwise.
        guideView.setTextColor(context.resources.getColor(if(SurveyDataManager.isInvalidQuestionCheckMode()
            && !SurveyValidator.validateOnSurveyQuestion(question)) ColorResources.mtk_common_baseRedColor
            else ColorResources.mtk_common_primaryColor))
    }
}
