/*
 * Shows a row of three or five face icons as a rating scale and stores the tapped face's score as
 * a single string answer. onBind sets up the header and guide text, optionally strips spacing in
 * compact mode, then rebuilds the faces. Each face is a RelativeLayout cell holding a background
 * view tagged "bg" and an icon; tapping a cell marks only its background selected, saves the score
 * through SurveyDataManager and calls onAnswerUpdated. Scores start at 1, or at 0 when the range
 * rule is zero-based, and the same mapping serves both restoring and saving.
 */
package app.survey.likert

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.binding.SmileyViewHolderBinding
import app.network.SurveyDataManager
import app.res.DrawableRes2 as DrawableRes
import io.lorralor.sdk.common.util.ViewUtils
import model.SurveyQuestion2

class SmileyViewHolder(private val binding: SmileyViewHolderBinding) : SurveyQuestionViewHolder(binding.root) {

    /**
     * Runs only when the base holder's compactMode is set: it hides the number and guide text and
     * removes padding around the faces.
     */
    private fun applyCompactMode() {
        if (!compactMode) return

        getQuestionNumberView().visibility = View.GONE
        getGuideTextView().visibility = View.GONE

        // Adjust overall padding to eliminate layout space.
        binding.scrollView.setPadding(0, 0, 0, 0)

        // Drop the main container's padding and margins, keeping a small top margin.
        val mainContainer = this.mainContainer
        if (mainContainer != null) {
            // Assumes margin-capable layout params; the 12 dp top margin is converted to pixels
            // for the device density.
            val params = mainContainer.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = 0
            params.topMargin = ViewUtils.convertDpToPixel(mainContainer.context, 12f).toInt()
            mainContainer.layoutParams = params
            mainContainer.setPadding(0, 0, 0, 0)
        }
    }

    private fun bindSmileys(context: Context, item: SurveyQuestion2, onAnswerUpdated: (SurveyQuestion2) -> Unit) {
        val question = item.question ?: return
        // Any scale other than 5, including a missing rule that defaults to 3, gets three faces
        // drawn with icons 1, 3 and 5.
        val scales = question.rangeRule?.scale ?: 3
        val isZeroScale = question.rangeRule?.isZeroScale == true

        // Only the first stored answer is read, and it is parsed to compare against each face's
        // score.
        val answer: String? = item.answers?.firstOrNull() as? String
        val answerAsInt = answer?.toInt()

        val smileyIcons =
            if (scales == 5) {
                listOf(
                    DrawableRes.ic_smiley_1_icon,
                    DrawableRes.ic_smiley_2_icon,
                    DrawableRes.ic_smiley_3_icon,
                    DrawableRes.ic_smiley_4_icon,
                    DrawableRes.ic_smiley_5_icon
                )
            } else {
                listOf(
                    DrawableRes.ic_smiley_1_icon,
                    DrawableRes.ic_smiley_3_icon,
                    DrawableRes.ic_smiley_5_icon
                )
            }

        ViewUtils.run { binding.smileyContainer.setDivider(false, 0) }
        binding.smileyContainer.removeAllViews()

        for ((i, smileyIcon) in smileyIcons.withIndex()) {
            val frameOutContainer = RelativeLayout(context, null).apply {
                val frameOutParam = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Zero width with equal weights splits the row evenly; with five faces each cell
                // gets weight 0.2.
                frameOutParam.weight = 1f / smileyIcons.size
                frameOutParam.setMargins(0, 4, 0, 4)

                layoutParams = frameOutParam
                tag = i
            }
            val smileyDisabledFrame = View(context).apply {
                background = context.getDrawable(DrawableRes.smiley_icon_bg)
                val disabledFrameParam = RelativeLayout.LayoutParams(
                    ViewUtils.convertDpToPixel(context, 54f).toInt(),
                    ViewUtils.convertDpToPixel(context, 54f).toInt()
                )
                // -1 is RelativeLayout.TRUE, which centres the 54 dp background in its cell.
                disabledFrameParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                layoutParams = disabledFrameParam
            }
            frameOutContainer.addView(smileyDisabledFrame)
            // updateSelection finds the background by this tag at child 0, so it must be added
            // before the icon.
            smileyDisabledFrame.tag = "bg"
            // Marks the restored choice; for example, a stored "3" selects index 2 on a one-based
            // scale but index 3 on a zero-based one.
            if (answerAsInt == (if (!isZeroScale) i + 1 else i)) {
                smileyDisabledFrame.isSelected = true
            }

            // The 44 dp icon inside the 54 dp background leaves a 5 dp ring on each side where the
            // selected state shows.
            val smileyImageView = ImageView(context).apply {
                setImageResource(smileyIcon)
                val imageViewParam = RelativeLayout.LayoutParams(
                    ViewUtils.convertDpToPixel(context, 44f).toInt(),
                    ViewUtils.convertDpToPixel(context, 44f).toInt()
                )
                imageViewParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                imageViewParam.setMargins(0, 0, 1, 0)

                layoutParams = imageViewParam
            }
            frameOutContainer.addView(smileyImageView)
            binding.smileyContainer.addView(frameOutContainer)

            // Each listener captures its own index i, so the saved score matches the tapped cell.
            frameOutContainer.setOnClickListener {
                onSmileySelected(this, i, isZeroScale, item, onAnswerUpdated, it)
            }
        }
    }

    private fun onSmileySelected(
        holder: SmileyViewHolder,
        index: Int,
        isZeroScale: Boolean,
        item: SurveyQuestion2,
        onAnswerUpdated: (SurveyQuestion2) -> Unit,
        view: View
    ) {
        ViewUtils.addHaptic(view)

        holder.updateSelection(index)
        // Same mapping as during binding; for example, index 0 saves "1" on a one-based scale and
        // "0" on a zero-based one.
        val ansRank = if (!isZeroScale) index + 1 else index
        // Replaces any earlier answer with a one-element list.
        item.answers = listOf(ansRank.toString())

        SurveyDataManager.updateSurveyQuestionWith(item)
        onAnswerUpdated(item)
    }

    /**
     * Relies on container child order matching face indexes; selecting one background clears all
     * others.
     */
    private fun updateSelection(index: Int) {
        for (frameOutIndex in 0 until binding.smileyContainer.childCount) {
            val container = binding.smileyContainer.getChildAt(frameOutIndex) as? RelativeLayout
            val smileyIconBg: View? = container?.getChildAt(0)
            if (smileyIconBg?.tag == "bg") {
                smileyIconBg.isSelected = frameOutIndex == index
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun onBind(
        context: Context,
        item: SurveyQuestion2,
        onAnswerUpdated: (SurveyQuestion2) -> Unit
    ) {
        setHeaderArea(item)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, item)
        // Compact layout is applied before the faces are rebuilt.
        applyCompactMode()
        bindSmileys(context, item, onAnswerUpdated)
    }

    companion object {
        /**
         * Inflates without attaching to parent, so the caller's container adds the view.
         */
        fun from(parent: ViewGroup): SmileyViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = SmileyViewHolderBinding.inflate(inflater, parent, false)
            return SmileyViewHolder(binding)
        }
    }
}
