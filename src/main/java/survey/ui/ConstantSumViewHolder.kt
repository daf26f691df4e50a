/*
 * Shows a constant-sum question as one numeric cell per localized prefix, with a running total
 * measured against the rule's totalNumber. onBind fills tempAnswers from the question's stored
 * answers, or with one zero entry per label, then builds the cells and wires their keyboard
 * actions and focus listeners. When a cell loses focus, onCellFocusChanged parses the text into
 * tempAnswers and refreshes the total. It then writes the list into question.answers, sends it to
 * SurveyDataManager and invokes the callback. observeFocus ties each cell to one
 * FocusChangeRegistry listener per holder, which clears a cell's focus when focus is lost so that
 * this commit path runs.
 */
package survey.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.cloud.SurveyDataManager
import app.binding.ConstantSumCellBinding
import app.binding.ConstantSumViewHolderBinding
import focus.FocusChangeRegistry
import io.lorralor.sdk.common.util.ViewUtils
import model.KmmSurveyQuestion
import app.res.ColorResources
import app.res.IdRes as Id
import kotlin.math.round

class ConstantSumViewHolder(private val binding: ConstantSumViewHolderBinding) :
    QuestionViewHolder(binding.root) {

    /**
     * Holds one map per cell with "prefix" and "value", at the same index as the cell. Each cell
     * reads tempAnswers[index], so the list must have at least as many entries as there are
     * labels.
     */
    var tempAnswers: MutableList<Map<String, Any>> = mutableListOf()

    /**
     * Set on every bind from answerType. It decides whether values are stored as Float or Int,
     * which hint is shown and how the total is formatted.
     */
    var isDecimal = false

    /**
     * Fields that the registry listener clears on focus loss. The list is emptied on each bind,
     * while focusObserved stays true, so the one listener keeps serving the newly built cells.
     */
    private val observedFields = mutableListOf<View>()
    private var focusObserved = false

    /**
     * Clears the focus of the currently bound field when the registry reports focus loss, so the
     * focus-change handler runs and commits the entry.
     */
    private fun observeFocus(view: View) {
        observedFields.add(view)
        // Only the first call registers with the registry. Later calls only extend the list that
        // the listener reads.
        if (focusObserved) return
        focusObserved = true
        FocusChangeRegistry.addListener { hasFocus ->
            if (!hasFocus) {
                // Loops over a copy, so the listener works on the fields as they stood when focus
                // loss was reported.
                observedFields.toList().forEach { field ->
                    if (field.hasFocus()) field.clearFocus()
                }
            }
        }
    }

    fun onBind(context: Context, question: KmmSurveyQuestion, callback: (KmmSurveyQuestion?) -> Unit) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)
        // Without a question body, only the header area is bound.
        if(question.question == null) return

        val fillBlankRule = question.question?.fillBlankRule
        val labels = fillBlankRule?.localizedPrefixes
        val suffixes = fillBlankRule?.localizedSuffixes
        val totalNumber:Float? = fillBlankRule?.totalNumber?.toFloat()
        // Only the exact value "decimal" turns on decimal mode. A missing rule or type counts as
        // "number".
        val answerType = fillBlankRule?.answerType ?: "number"

        isDecimal = answerType == "decimal"

        val answers = question.answers
        if(answers != null) {
            // The stored answers are copied into a new mutable list, so question.answers is
            // replaced only when a cell commits.
            tempAnswers = (answers as List<Map<String, Any>>).toMutableList()
        }
        else {
            // Seeds one zero entry per label. If there are no labels, the list stays empty.
            tempAnswers.clear()
            labels?.forEach {
                if (isDecimal) {
                    tempAnswers.add(mapOf("prefix" to it, "value" to 0f))
                } else {
                    tempAnswers.add(mapOf("prefix" to it, "value" to 0))
                }
            }
        }

        // The holder is reused, so cells and observed fields from the previous question are
        // removed before the new cells are built.
        binding.constantSumContainer.removeAllViews()
        observedFields.clear()
        ViewUtils.setDivider(binding.constantSumContainer,true,36)

        labels?.forEachIndexed { index, prefix ->
            val view = ConstantSumCellBinding.inflate(LayoutInflater.from(context))

            val p = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.root.layoutParams = p

            view.root.tag = index
            view.evNumber.tag = index

            binding.constantSumContainer.addView(view.root)

            view.tvPrefix.text = prefix
            // Suffixes are read at the same index as the labels.
            view.tvSuffix.text = suffixes?.get(index)

            // tempAnswers 데이터 연결하기 -> 각 셀 초기값 셋팅
            val value = tempAnswers[index]["value"]
            // A null value shows the hint. Values of 0 or 0f set no text, so a fresh cell shows an
            // empty field rather than "0". For example, 5 shows "5" and 0 shows nothing.
            if (value == null) {
                if (isDecimal) view.evNumber.hint = "0.00"
                else  view.evNumber.hint = "0"
            } else {
                if(value is Float){
                    if(value > 0) view.evNumber.setText("$value")
                }
                else if(value is Int){
                    if(value > 0) view.evNumber.setText("$value")
                }
            }

            // Sums the whole list, so this runs once per cell and the last call shows the final
            // total.
            updateProgress(context, totalNumber)

            // Every cell except the last offers Next, which onEditorAction turns into moving to
            // the following cell. The last one offers Done.
            if(index < labels.size - 1) view.evNumber.imeOptions = EditorInfo.IME_ACTION_NEXT
            else view.evNumber.imeOptions = EditorInfo.IME_ACTION_DONE

            view.evNumber.setOnEditorActionListener { textView , i, keyEvent ->
                onEditorAction(context, this, index, textView, i, keyEvent)
            }

            // Commits the cell's value only when it loses focus. Typing alone does not change
            // tempAnswers.
            view.evNumber.onFocusChangeListener = View.OnFocusChangeListener { p0, hasFocus ->
                onCellFocusChanged(view, this, index, prefix, context, totalNumber, question, callback, p0, hasFocus)
            }
            observeFocus(view.evNumber)
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateProgress(context: Context, totalNumber: Float?) {
        // The label is made visible even when totalNumber is null, in which case its text is left
        // as it was.
        binding.tvTotalNumber.visibility = View.VISIBLE

        // 합계를 소수점 둘째 자리까지 반올림해 표시
        if (totalNumber != null) {
            val total: Float = totalNumber

            var sum = 0.0
            // Sums Int and Float values as Double. Entries of any other type, or without a value,
            // are skipped.
            tempAnswers.forEach { answer ->
                val value = answer["value"]

                val num = when(value) {
                    is Int -> value.toFloat()
                    is Float -> value
                    else -> return@forEach
                }
                sum += num.toDouble()
            }
            // Rounds to two decimals. For example, a sum of 3.14159 becomes 314.159, then 314,
            // then 3.14.
            val rounded = (round(sum * 100.0)) / 100.0

            ViewUtils.runOnMainThread {
                if(isDecimal) {
                    binding.tvTotalNumber.text = "$rounded  / $total"
                } else {
                    // Integer mode truncates both numbers. For example, 7.0 and 10.0 show as "7 /
                    // 10".
                    binding.tvTotalNumber.text = "${rounded.toInt()} / ${total.toInt()}"
                }

                // Turns red only when the sum exceeds the total. A sum equal to the total keeps
                // the base color.
                if(rounded > total) {
                    binding.tvTotalNumber.setTextColor(context.resources.getColor(ColorResources.mtk_common_baseRedColor))
                } else {
                    binding.tvTotalNumber.setTextColor(context.resources.getColor(ColorResources.mtk_common_baseTextColor))
                }
            }
        }
    }

    companion object {
        /**
         * Always returns true, so every editor action is consumed.
         */
        private fun onEditorAction(context: Context, holder: ConstantSumViewHolder, index: Int, textView: TextView?, i: Int, keyEvent: KeyEvent?): Boolean {
            if (i == EditorInfo.IME_ACTION_NEXT) {
                // Clearing focus first fires the focus listener and commits this cell before the
                // next one takes focus.
                textView?.clearFocus()

                for(j in 0 until holder.binding.constantSumContainer.childCount) {
                    // Focuses the cell at index + 1. On the last cell no child matches, so focus
                    // is cleared and nothing else gets it.
                    if(j == index + 1) {
                        val editText = holder.binding.constantSumContainer.getChildAt(j).findViewById<EditText>(Id.ev_number)
                        editText.requestFocus()
                        return true
                    }
                }
            } else if (i == EditorInfo.IME_ACTION_DONE) {
                textView?.clearFocus()
                ViewUtils.hideKeyBoard(context, textView)
            }
            return true
        }

        private fun onCellFocusChanged(view: ConstantSumCellBinding, holder: ConstantSumViewHolder, index: Int, prefix: String, context: Context, totalNumber: Float?, question: KmmSurveyQuestion, callback: (KmmSurveyQuestion?) -> Unit, p0: View?, hasFocus: Boolean) {
            // Acts only on focus loss.
            if (!hasFocus) {
                val text = view.evNumber.text.toString()

                // A cleared field resets its entry to zero of the current type.
                if (text.isBlank()) {
                    if (holder.isDecimal) holder.tempAnswers[index] = mapOf("prefix" to prefix, "value" to 0f)
                    else holder.tempAnswers[index] = mapOf("prefix" to prefix, "value" to 0)
                    // 초기화 0으로
                } else {
                    if (holder.isDecimal) {
                        val float = text.toFloatOrNull()
                        if (float != null) {
                            // 소수점 둘째자리까지로 반올림
                            val rounded = (round(float * 100)) / 100
                            holder.tempAnswers[index] = mapOf("prefix" to prefix, "value" to rounded)
                            view.evNumber.setText("$rounded")
                        }
                    } else {
                        // Text that is not an integer, such as "1.5", keeps the previous entry.
                        val int = text.toIntOrNull()
                        if (int != null) holder.tempAnswers[index] = mapOf("prefix" to prefix, "value" to text.toInt())
                    }
                }

                // The total is refreshed first. The list is then copied into the question, sent to
                // SurveyDataManager, and handed to the caller in that order.
                holder.updateProgress(context, totalNumber)
                question.answers = holder.tempAnswers.toList()
                SurveyDataManager.updateSurveyQuestionWith(question)
                callback.invoke(question)
                println(holder.tempAnswers)
            }
        }

        fun from(parent: ViewGroup) : ConstantSumViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // Inflates against the parent for layout params without attaching to it.
            val binding = ConstantSumViewHolderBinding.inflate(layoutInflater,parent,false)

            return ConstantSumViewHolder(binding)
        }
    }
}
