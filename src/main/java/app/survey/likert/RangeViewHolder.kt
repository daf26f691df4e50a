package app.survey.likert

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.binding.RangeViewHolderBinding
import app.network.SurveyDataManager
import io.lorralor.sdk.common.util.ViewUtils
import model.SurveyQuestionItem

class RangeViewHolder(private val binding: RangeViewHolderBinding) : SurveyQuestionViewHolder(binding.root) {


    // Sets a click haptic, then clears the checked state on every radio button
    // (range is single-choice), checks only the tapped button, updates the
    // survey answer, persists it, and notifies the callback.
    @Suppress("UNUSED_PARAMETER")
    private fun onRadioButtonClicked(
        radioButton: RadioButton,
        holder: RangeViewHolder,
        question: SurveyQuestionItem,
        callback: (SurveyQuestionItem) -> Unit,
        view: View?,
    ) {
        ViewUtils.addHaptic(radioButton)
        // `!!` throws if the binding has no radio group.
        val childCount = holder.binding.radioGroup?.childCount!!
        for (i in 0 until childCount) {
            // Buttons sit inside LinearLayout wrappers, not directly in the RadioGroup. RadioGroup
            // only toggles its direct RadioButton children, so exclusivity is enforced by hand
            // here.
            val vg = holder.binding.radioGroup?.getChildAt(i) as LinearLayout
            val rb = vg.getChildAt(1) as RadioButton
            // the button is element [1] in the child, and the numeric text is
            // element [0] -- if either moves, this could be a runtime error
            rb.isChecked = (rb == radioButton)
        }
        // save the answer
        question.answers = listOf(radioButton.id.toString())
        // The stored answer is the button id as text, which equals the displayed number.
        SurveyDataManager.updateSurveyQuestionWith(question)

        callback(question)
        Log.i("RangeViewHolder", "selected radio button: " + radioButton.text)
    }

    // binds a scale of values to select from -- 1 to N, or 0 to N-1 for a zero scale
    fun onBind(
        context: Context,
        question: SurveyQuestionItem,
        callback: (SurveyQuestionItem) -> Unit,
    ) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)

        question.question?.let {
            val range = it.rangeRule
            // A missing rule is treated as a 1-based scale.
            val isEmptyScale = range?.isZeroScale ?: false
            // Setup the dynamic UI
            binding.radioGroup?.removeAllViews() // ensure a clean slate
            // Create a new radioButton
            val scale = range?.scale!!
            // A scale of 5 gives ids 1..5, or 0..4 for a zero scale. A scale of 0 adds no buttons.
            for (i in 0 until scale) {
                val innerScaleContainer = LinearLayout(context)
                innerScaleContainer.orientation = LinearLayout.VERTICAL // radio button under the number
                innerScaleContainer.gravity = Gravity.CENTER // center radio button under the number
                // Width 0 with weight 1 gives every column an equal share of the row.
                val layoutParams = RadioGroup.LayoutParams(
                    0,
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    1.0f
                )
                innerScaleContainer.layoutParams = layoutParams

                val t = TextView(context)
                t.text = if (isEmptyScale) i.toString() /* start with 0 */ else (i + 1).toString() /* start with 1 to N*/
                t.textSize = 16f
                t.textAlignment = View.TEXT_ALIGNMENT_CENTER
                val textViewLayoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    )
                textViewLayoutParams.gravity = Gravity.CENTER /* centered over the radio button */
                t.layoutParams = textViewLayoutParams

                val button = RadioButton(context)
                // The id equals the shown number and is what gets saved as the answer.
                button.id = if (isEmptyScale) i/* (0)*/ else (i + 1 /* to N*/)
                val radioButtonLayoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    )
                radioButtonLayoutParams.gravity = Gravity.CENTER /* centered below the number*/
                button.layoutParams = radioButtonLayoutParams
                button.setOnClickListener {
                    onRadioButtonClicked(
                        button,
                        this,
                        question,
                        callback,
                        it,
                    )
                }
                innerScaleContainer.addView(t)
                innerScaleContainer.addView(button)
                binding.radioGroup?.addView(innerScaleContainer)
            }
            // labels on the grid.  three at most, start, middle, end
            range.getLocalizedLabels()?.forEachIndexed { i, text ->
                when (i) {
                    0 -> {
                        binding.lowLabel?.text = text
                    }
                    1 -> {
                        binding.middleLabel?.text = text
                    }
                    2 -> {
                        binding.highLabel?.text = text
                    }
                }
            }
            // resume the prior answer, if any
            var prior = question.answers?.firstOrNull() as? String

            // -1 marks "no prior answer". A non-numeric stored string makes toInt throw.
            val answer = prior?.toInt() ?: -1
            if (answer != -1)
            {
                // Converts the stored value back to a child index. For example, answer 3 maps to
                // index 3 on a zero scale and to index 2 otherwise.
                var i = if (isEmptyScale) answer else answer-1
                val vg = binding.radioGroup?.getChildAt(i) as LinearLayout
                val rb = vg.getChildAt(1) as RadioButton
                rb.isChecked = true
                // Restoring a prior answer re-saves it and fires the callback during bind.
                question.answers = listOf(answer.toString())
                SurveyDataManager.updateSurveyQuestionWith(question)
                callback(question)
            }
        }
    }

    companion object {
        fun from(parent: ViewGroup): RangeViewHolder {
            val binding = RangeViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return RangeViewHolder(binding)
        }
    }
}
