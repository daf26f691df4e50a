/*
 * Renders a Likert-scale survey question in a view holder, building either a five-point row of
 * labels over radio buttons or a seven-point list of choice boxes, depending on the question's
 * range scale. onBind rebuilds the option views on every call and pre-checks the option whose
 * label equals the first stored answer. Each option is wired so that choosing it stores that label
 * as the only answer, refreshes the checked state of its siblings, passes the question to
 * SurveyDataManager and invokes the callback. Five-point selections go through onAnswerChecked and
 * selectFiveScaleOption, which match options by index tag; seven-point selections use
 * selectSevenScaleOption, which matches by child position.
 */
package app.survey.likert

import android.content.Context
import android.text.Layout
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.callalin.platform.ui.R
import app.binding.LikertViewHolderBinding
import app.network.SurveyDataManager
import com.google.android.material.radiobutton.MaterialRadioButton
import io.lorralor.sdk.common.util.ViewUtils
import model.KmmChoice
import model.SurveyQuestion2
import ui.choice.ChoiceBoxView
import ui.choice.ChoiceBoxView.Companion.BoxType

class LikertQuestionViewHolder(private val binding: LikertViewHolderBinding) : SurveyQuestionViewHolder(binding.root){
    companion object Factory {
        /**
         * Inflates with attachToParent false, so the root is not added to parent here, though
         * parent still supplies the layout params.
         */
        fun from(parent: ViewGroup): LikertQuestionViewHolder {
            return LikertQuestionViewHolder(LikertViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    fun onBind(context: Context, question: SurveyQuestion2, callback: (SurveyQuestion2) -> Unit) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)
        // The header, attachments and number are set before this check, so they still update when
        // the question body is null.
        if (question.question == null) return
        // Scale falls back to 5 when rangeRule or scale is missing; any value other than 5 or 7
        // matches neither branch, so neither layout's visibility is changed and earlier children
        // stay in place.
        val scale: Int = question.question?.rangeRule?.scale ?: 5
        val labels: List<String>? = question.question?.rangeRule?.getLocalizedLabels()
        when (scale) {
            5 -> {
                binding.fiveScaleLayout?.visibility = View.VISIBLE
                binding.sevenScaleLayout?.visibility = View.GONE
                binding.labelContainerFive?.let { ViewUtils.run { it.setDivider(false, 0) } }
                binding.radioButtonContainerFive?.let { ViewUtils.run { it.setDivider(false, 0) } }
                // Holders are rebound, so clearing first keeps labels and buttons from a previous
                // question from piling up.
                binding.labelContainerFive?.removeAllViews()
                binding.radioButtonContainerFive?.removeAllViews()
                // Only a String first answer counts; any other type gives null, so no button
                // starts checked.
                val selectedAnswer = question.answers?.firstOrNull() as? String
                labels?.forEachIndexed { index, text ->
                    // Add labels
                    val relativeLayout = RelativeLayout(context)
                    val textView: TextView = TextView(context).apply {
                        breakStrategy = Layout.BREAK_STRATEGY_BALANCED
                        this.text = text
                        maxLines = 3
                        setTextColor(context.getColor(R.color.mtk_common_baseTextColor))
                        textAlignment = View.TEXT_ALIGNMENT_CENTER
                        val params = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(2, 0, 2, 0)
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                        this.layoutParams = params
                        // Text shrinks uniformly between 11 and 15 dp in 1 dp steps to fit within
                        // three lines.
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                            this,
                            11,
                            15,
                            1,
                            TypedValue.COMPLEX_UNIT_DIP
                        )
                    }

                    val relativeLayoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // With zero width and equal weights, the row splits evenly, e.g. scale 5 gives
                    // each cell 0.2; the split stays even even if the label count differs from the
                    // scale.
                    relativeLayoutParams.weight = (1F / scale)
                    relativeLayout.layoutParams = relativeLayoutParams
                    relativeLayout.addView(textView)
                    binding.labelContainerFive?.addView(relativeLayout)

                    //Add radio buttons
                    val rl: RelativeLayout = RelativeLayout(context)
                    val radioButton = MaterialRadioButton(context).apply {
                        val params = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                        params.setMargins(0, 10, 0, 10)
                        this.layoutParams = params
                    }

                    val radioButtonLayoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    radioButtonLayoutParams.weight = (1F / scale)
                    rl.layoutParams = radioButtonLayoutParams
                    rl.addView(radioButton)
                    // The index tag is what selectFiveScaleOption matches on; each button sits in
                    // its own RelativeLayout, so no RadioGroup makes them exclusive.
                    rl.tag = index
                    rl.contentDescription = "$index button"
                    // Checked before the listener is attached, so restoring the stored answer does
                    // not fire onAnswerChecked or the callback.
                    if (text == selectedAnswer) radioButton.isChecked = true
                    binding.radioButtonContainerFive?.addView(rl)

                    //TODO reset answer??
                    radioButton.setOnCheckedChangeListener { compoundButton, b ->
                        onAnswerChecked(question, text, this, index, callback, compoundButton, b)
                    }
                }
            }
            7 -> {
                binding.fiveScaleLayout?.visibility = View.GONE
                binding.sevenScaleLayout?.visibility = View.VISIBLE
                binding.likertContainerSeven?.removeAllViews()
                binding.likertContainerSeven?.let { ViewUtils.run { it.setDivider(true, 32) } }
                val selectedAnswer = question.answers?.firstOrNull() as? String
                labels?.forEachIndexed { index, s ->
                    val choiceBox = ChoiceBoxView(context, null)
                    choiceBox.tag = index
                    val isAnswered = (selectedAnswer == s)
                    // Because the container was just cleared, each box's child position equals its
                    // label index, which selectSevenScaleOption relies on.
                    choiceBox.setMultipleChoiceBox(KmmChoice(s), BoxType.radioButton, isAnswered) { cb ->
                        question.answers = listOf(s)
                        selectSevenScaleOption(index)
                        SurveyDataManager.updateSurveyQuestionWith(question)
                        callback(question)
                    }
                    binding.likertContainerSeven?.addView(choiceBox)
                }
            }
        }
    }

    private fun onAnswerChecked(
        question: SurveyQuestion2,
        s: String,
        holder: LikertQuestionViewHolder,
        index: Int,
        callback: (SurveyQuestion2) -> Unit,
        compoundButton: CompoundButton,
        b: Boolean
    ) {
        // Only the checked event acts; buttons that selectFiveScaleOption unchecks report false
        // and are ignored, so the callback runs once per selection.
        if (b) {
            ViewUtils.addHaptic(compoundButton)
            question.answers = listOf(s)
            holder.selectFiveScaleOption(index)
            question.answers = listOf(s)
            SurveyDataManager.updateSurveyQuestionWith(question)
            callback(question)
        }
    }

    /**
     * Tags are compared with equals against the boxed index, e.g. index 2 checks the wrapper
     * tagged 2 and clears the rest; setting the already-checked button again fires no listener,
     * since CompoundButton notifies only on change.
     */
    private fun selectFiveScaleOption(index: Int) {
        for (i in 0 until (binding.radioButtonContainerFive?.childCount ?: 0)) {
            val view = binding.radioButtonContainerFive?.getChildAt(i) as? RelativeLayout
            (view?.getChildAt(0) as? MaterialRadioButton)?.let { radioButton ->
                radioButton.isChecked = (view.tag == index)
            }
        }
    }

    /**
     * Matches by child position rather than tag, checking the box at index and clearing every
     * other one.
     */
    fun selectSevenScaleOption(index: Int) {
        for (i in 0 until (binding.likertContainerSeven?.childCount ?: 0)) {
            val view = binding.likertContainerSeven?.getChildAt(i) as? ChoiceBoxView
            view?.setMultipleChoiceBox(checked = (i == index))
        }
    }

}
