/*
 * Base holder for survey pages that looks up the shared header views once and fills them from one
 * of three sources: a question, a section asset or a section. Each header binder stores image,
 * video and thumbnail URLs in fields that setAttachmentInteractions later reads, so setHeaderArea
 * must run before it on every bind. When compactMode is set, the asset, section, attachment,
 * number, guide and color methods return early. Question binding still sets the title and URLs in
 * compact mode. The guide color depends on SurveyDataManager's invalid-question check mode and on
 * SurveyValidator's result.
 */
package app.survey.likert

import android.content.Context
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.alerts.AppUtils
import app.alerts.SurveyGuide
import app.html.HtmlUtils
import app.network.SurveyDataManager
import app.network.SurveyValidator
import com.callalin.platform.ui.R
import io.lorralor.sdk.common.custom.widget.MTKAttachedImageView
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout
import io.lorralor.sdk.common.custom.widget.MTKVideoThumbnailView
import io.lorralor.sdk.common.util.ViewUtils.notBlankLet
import model.KmmSectionAsset
import model.KmmSurveyQuestion
import model.SurveySection

open class SurveyQuestionViewHolder(var view: View) : RecyclerView.ViewHolder(view) {

    private val questionNumberView: TextView = view.findViewById(R.id.tv_question_num)
    private val questionTitleView: TextView = view.findViewById(R.id.tv_question_title)
    private val descriptionView: TextView = view.findViewById(R.id.tv_description)
    private val guideDescriptionView: TextView = view.findViewById(R.id.tv_question_guide_description)
    private val attachedImageView: MTKAttachedImageView = view.findViewById(R.id.attached_image_view)
    private val attachedVideoThumbnailView: MTKVideoThumbnailView = view.findViewById(R.id.attached_video_thumbnail)
    val scrollView = view.findViewById<ScrollView>(R.id.scroll_view)
    val mainContainer = view.findViewById<MTKRoundCornerLayout>(R.id.main_container)
    /**
     * Holder state overwritten by each header bind and consumed by setAttachmentInteractions.
     * Values persist until the next header bind.
     */
    private var attachedImageUrl: String? = null
    private var attachedVideoUrl: String? = null
    private var attachedVideoThumbnailUrl: String? = null
    /**
     * Set by the owner. When true, only bindSurveyQuestion still updates views, and it leaves the
     * number view's visibility unchanged.
     */
    var compactMode = false

    private fun bindSurveyQuestion(surveyQuestion: KmmSurveyQuestion?) {
        // Grid questions take their title and attachments from the first row
        if(surveyQuestion?.gridQuestions != null) {
            HtmlUtils.setHTMLString(questionTitleView, surveyQuestion.gridQuestions!![0].getLocalizedText())
            attachedImageUrl = AppUtils.safeURLForNEXONMedia(surveyQuestion.gridQuestions!![0].attachedImageURL)
            attachedVideoUrl = AppUtils.safeURLForNEXONMedia(surveyQuestion.gridQuestions!![0].attachedVideoURL)
            attachedVideoThumbnailUrl = AppUtils.safeURLForNEXONMedia(surveyQuestion.gridQuestions!![0].attachedVideoThumbnailURL)
        }
        else {
            // A null question or a question without its inner question yields a null title and
            // null URLs.
            HtmlUtils.setHTMLString(questionTitleView, surveyQuestion?.question?.getLocalizedText())
            attachedImageUrl = AppUtils.safeURLForNEXONMedia(surveyQuestion?.question?.attachedImageURL)
            attachedVideoUrl = AppUtils.safeURLForNEXONMedia(surveyQuestion?.question?.attachedVideoURL)
            attachedVideoThumbnailUrl = AppUtils.safeURLForNEXONMedia(surveyQuestion?.question?.attachedVideoThumbnailURL)
        }
        // The guide view's visibility is left alone here; setQuestionNumberAndGuideText shows it
        // again.
        descriptionView.visibility = View.GONE
        // Shown again because a recycled holder may have hidden them for a section asset.
        questionTitleView.visibility = View.VISIBLE
        if(!compactMode) questionNumberView.visibility = View.VISIBLE
    }

    /**
     * In compact mode the stored URLs are left from the previous bind, but
     * setAttachmentInteractions also returns early then.
     */
    private fun bindDescriptionHeader(sectionAsset: KmmSectionAsset?) {
        if(compactMode) return
        questionTitleView.visibility = View.GONE
        questionNumberView.visibility = View.GONE
        guideDescriptionView.visibility = View.GONE
        HtmlUtils.setHTMLString(descriptionView, sectionAsset?.desc)
        descriptionView.visibility = View.VISIBLE
        attachedImageUrl = AppUtils.safeURLForNEXONMedia(sectionAsset?.attachedImageURL)
        attachedVideoUrl = AppUtils.safeURLForNEXONMedia(sectionAsset?.attachedVideoURL)
        attachedVideoThumbnailUrl = AppUtils.safeURLForNEXONMedia(sectionAsset?.attachedVideoThumbnailURL)
    }

    /**
     * The title is set as plain text while the description goes through HtmlUtils. The title
     * view's visibility is not changed here.
     */
    private fun bindTitleHeader(surveySection: SurveySection?) {
        if(compactMode) return
        this.questionTitleView.text = surveySection?.getLocalizedTitle()
        HtmlUtils.setHTMLString(descriptionView, surveySection?.getLocalizedDesc())
        descriptionView.visibility = View.VISIBLE
        questionNumberView.visibility = View.GONE
        guideDescriptionView.visibility = View.GONE
        attachedImageUrl = AppUtils.safeURLForNEXONMedia(surveySection?.attachedImageURL)
        attachedVideoUrl = AppUtils.safeURLForNEXONMedia(surveySection?.attachedVideoURL)
        attachedVideoThumbnailUrl = AppUtils.safeURLForNEXONMedia(surveySection?.attachedVideoThumbnailURL)
    }

    protected fun getGuideTextView(): TextView {
        return guideDescriptionView
    }

    protected fun getQuestionNumberView(): TextView {
        return questionNumberView
    }

    fun setAttachmentInteractions() {
        if(compactMode) return
        // Only two null URLs take this branch. A blank but non-null URL passes on, and the lines
        // below hide its view.
        if(this.attachedImageUrl == null && this.attachedVideoUrl == null) {
            attachedImageView.visibility = View.GONE
            attachedVideoThumbnailView.visibility = View.GONE
            return
        }

        attachedImageView.visibility = if(this.attachedImageUrl.isNullOrBlank()) View.GONE else View.VISIBLE
        attachedVideoThumbnailView.visibility = if(this.attachedVideoUrl.isNullOrBlank()) View.GONE else View.VISIBLE
        this.attachedImageUrl?.notBlankLet {
            attachedImageView.loadImageFrom(it, true)
        }

        // A separate thumbnail image is used for the video when one is set
        this.attachedVideoUrl?.takeIf { it.isNotBlank() }?.let {
            this.attachedVideoThumbnailUrl?.takeIf { url -> url.isNotBlank() }?.let { url ->
                attachedVideoThumbnailView.loadThumbnailFrom(url, it)
            } ?: attachedVideoThumbnailView.loadThumbnailFrom(it)
        }
    }

    /**
     * Dispatches on the runtime type. Any other value, including null, is cast to a non-null
     * KmmSurveyQuestion, so callers must pass a non-null instance of one of the three types or the
     * cast throws.
     */
    fun setHeaderArea(surveyQuestion: Any?) {
        when(surveyQuestion) {
            is KmmSectionAsset -> {
                bindDescriptionHeader(surveyQuestion)
            }
            is SurveySection -> {
                bindTitleHeader(surveyQuestion)
            }
            else -> {
                bindSurveyQuestion(surveyQuestion as KmmSurveyQuestion)
            }
        }

        // Reapplied on every bind, whichever header type was bound.
        scrollView?.isVerticalScrollBarEnabled = false
    }

    fun setQuestionNumberAndGuideText(context: Context, surveyQuestion: KmmSurveyQuestion?) {
        if(compactMode) return
        // The text is the question label, the number from SurveyDataManager, then the optional
        // suffix. For question 3 that is not required, the result is "<question> 3 (<optional>)".
        // A required question keeps a trailing space.
        var optionalStr = ""
        if(surveyQuestion?.isRequired == false) {
            optionalStr = "(" + context.resources.getString(R.string.common_text_optional) + ")"
        }

        val questionStr = context.resources.getString(R.string.common_text_question) + " " + SurveyDataManager.getCurrentQuestionNumber(
            surveyQuestion) + " " + optionalStr
        questionNumberView.text = questionStr
        // Info questions replace the numbered text with the information label.
        if(surveyQuestion?.questionType == "info") {
            questionNumberView.text = context.getString(R.string.common_text_information)
        }

        // Undoes the hiding done by the section and asset binders on a recycled holder.
        guideDescriptionView.visibility = View.VISIBLE
        updateGuideLabelColor(context, surveyQuestion)
        // A null question leaves the guide text null.
        guideDescriptionView.text = surveyQuestion?.let { SurveyGuide.getGuideDescription(context, it) }
    }

    /**
     * The color is primary unless check mode is on and validation fails, in which case it is red.
     * The method is public so the color can be refreshed separately from the guide text.
     */
    fun updateGuideLabelColor(context: Context, surveyQuestion: KmmSurveyQuestion?) {
        if(compactMode) return
        val colorResId = if(SurveyDataManager.isInvalidQuestionCheckMode) {
            if(SurveyValidator.validateOnSurveyQuestion(surveyQuestion)) R.color.mtk_common_primaryColor else R.color.mtk_common_baseRedColor
        } else {
            R.color.mtk_common_primaryColor
        }
        guideDescriptionView.setTextColor(context.getColor(colorResId))
    }
}
