/*
 * Shows one Likert-scale survey question as a set of points and writes the chosen point's label
 * back to the question. onBind uses the question's scale to pick either a five-point layout, with
 * a row of label cells above a matching row of radio buttons, or a seven-point list of choice
 * boxes. It rebuilds the chosen container's children on every bind. A saved answer is matched to a
 * label by string equality so that point starts selected. On a new pick the handler stores that
 * label as the only answer, clears the other points, hands the question to SurveyDataManager and
 * then to the callback.
 */
package survey.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.binding.LikertViewHolderBinding
import app.cloud.SurveyDataManager
import app.res.ColorResources
import com.google.android.material.radiobutton.MaterialRadioButton
import io.lorralor.sdk.common.util.ViewUtils
import model.Choice
import model.KmmSurveyQuestion
import multichoice.ChoiceBoxView

class LikertQuestionHolder (private val binding: LikertViewHolderBinding) : QuestionViewHolder(binding.root) {

    companion object Factory {
        /**
         * Inflates with attachToRoot false, so the parent only supplies layout params and the
         * caller decides when the view is added.
         */
        fun from(parent: ViewGroup): LikertQuestionHolder {
            val binding = LikertViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return LikertQuestionHolder(binding)
        }
    }

    fun onBind(context: Context, question: KmmSurveyQuestion, callback: (KmmSurveyQuestion) -> Unit) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)
        // The header, attachment and numbering steps run before this early return, so they still
        // apply when the question body is null.
        val surveyQuestion = question.question ?: return
        // A missing range rule or scale falls back to five points. A value other than 5 or 7
        // matches no branch, so no points are built and both layouts keep their earlier
        // visibility.
        val scale = surveyQuestion.rangeRule?.scale ?: 5
        val labels = surveyQuestion.rangeRule?.localizedLabels
        when(scale) {
            5 -> {
                binding.fiveScaleLayout?.visibility = View.VISIBLE
                binding.sevenScaleLayout?.visibility = View.GONE

                binding.labelContainerFive?.apply {
                    ViewUtils.setDivider(this, false, 0)
                }
                binding.radioButtonContainerFive?.apply {
                    ViewUtils.setDivider(this, false, 0)
                }
                // Clearing both rows first keeps a rebound holder from appending a second set of
                // labels and buttons.
                binding.labelContainerFive?.removeAllViews()
                binding.radioButtonContainerFive?.removeAllViews()
                // Only a String first answer counts, so any other type or an empty list leaves
                // every point unchecked.
                val answer: String? = question.answers?.firstOrNull() as? String

                // Each label adds one label cell and one radio cell at the same index, which keeps
                // the two rows in step column by column. Null labels build no points.
                labels?.forEachIndexed { index, label ->
                    val labelContainer = RelativeLayout(context).apply {
                        val textView = TextView(context).apply {
                            breakStrategy = 2
                            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            params.setMargins(2,0,2,0)
                            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                            layoutParams = params
                            text = label
                            maxLines = 3
                            setTextColor(context.resources.getColor(ColorResources.mtk_common_baseTextColor))
                            textAlignment = View.TEXT_ALIGNMENT_CENTER
                            // Text shrinks in steps of 1 between 11 and 15 so long labels fit the
                            // three-line limit.
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 11, 15, 1, 1)
                        }
                        val labelParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
                        // The width is 0 and the weights are equal, so cells share the row evenly.
                        // Five labels get 0.2 each, one fifth of the width. Four labels also get
                        // 0.2 each, but that still gives each a quarter, since the shares are
                        // relative to their sum.
                        labelParams.weight = (1f/scale)
                        layoutParams = labelParams
                        addView(textView)
                    }
                    binding.labelContainerFive?.addView(labelContainer)

                    val containerLayout = RelativeLayout(context)
                    val radioButton = MaterialRadioButton(context).apply {
                        val radioButtonParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                            setMargins(0,10,0,10)
                        }
                        layoutParams = radioButtonParams
                    }

                    val radioParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
                    radioParams.weight = (1f/scale)
                    containerLayout.layoutParams = radioParams
                    containerLayout.addView(radioButton)
                    // selectFiveScale compares this tag with the chosen index to decide which
                    // button stays checked.
                    containerLayout.tag = index
                    containerLayout.contentDescription = "$index button"

                    if (label == answer) {
                        radioButton.isChecked = true
                    }

                    binding.radioButtonContainerFive?.addView(containerLayout)

                    // Attached after restoring the saved answer so that restoring does not report a new selection
                    radioButton.setOnCheckedChangeListener { compoundButton, isChecked ->
                        if (isChecked) {
                            ViewUtils.addHaptic(compoundButton)
                            question.answers = listOf(label)
                            selectFiveScale(index)
                            question.answers = listOf(label)
                            SurveyDataManager.updateSurveyQuestionWith(question)
                            callback(question)
                        }
                    }
                }
            }
            7 -> {
                binding.fiveScaleLayout?.visibility = View.GONE
                binding.sevenScaleLayout?.visibility = View.VISIBLE
                binding.likertContainerSeven?.removeAllViews()
                binding.likertContainerSeven?.let {
                    ViewUtils.setDivider(it, true, 32)
                }
                val answer: String? = question.answers?.firstOrNull() as? String
                labels?.forEachIndexed { index, label ->
                    val isChecked = answer == label
                    // isChecked sets the box's starting state from the saved answer before any
                    // selection arrives.
                    val choiceBoxView = ChoiceBoxView(context, null).apply {
                        this.tag = index
                        setMultipleChoiceBox(
                            Choice(label),
                            ChoiceBoxView.BoxTypes.BoxType.radioButton,
                            isChecked) { _ ->
                            question.answers = listOf(label)
                            // Clears the other boxes, since each box is built separately.
                            selectSevenScale(index)
                            SurveyDataManager.updateSurveyQuestionWith(question)
                            callback(question)
                        }
                    }

                    binding.likertContainerSeven?.addView(choiceBoxView)
                }
            }
        }
    }

    private fun selectFiveScale(index: Int) {
        binding.radioButtonContainerFive?.let {
            // A child that is not a RelativeLayout, or that has no radio first, gives null and is
            // skipped.
            for (i in 0 until it.childCount) {
                val item = it.getChildAt(i) as? RelativeLayout
                val radio = (item?.getChildAt(0) as? MaterialRadioButton)
                radio?.isChecked = item?.tag == index
            }
        }
    }

    private fun selectSevenScale(index: Int) {
        binding.likertContainerSeven?.let {
            for (i in 0 until it.childCount) {
                (binding.likertContainerSeven?.getChildAt(i) as? ChoiceBoxView)?.apply {
                    // This compares the child's position with the index rather than its tag. That
                    // works because the children were added in label order right after the
                    // container was cleared, so position i holds label i.
                    this.setMultipleChoiceBox(index == i)
                }
            }
        }
    }
}
