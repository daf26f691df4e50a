/*
 * Shows a constant-sum question: one numeric field per localized prefix, plus a running total
 * checked against the rule's total number. onBind seeds tempAnswers from the saved answers or with
 * zeros, builds one cell per prefix, and wires each cell's editor actions and focus listener. When
 * a cell loses focus, CellFocusListener writes the parsed value into tempAnswers. It then
 * refreshes the total through updateProgress and sends a copy of the answers to the question,
 * SurveyDataManager and the callback. The keyboard NEXT and DONE actions and the keyboard-hidden
 * listener all work by clearing focus, so saving always goes through that focus-loss handler.
 */
package app.survey.likert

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
import app.binding.ConstantSumViewHolderBinding as ConstantSumBinding
import app.binding.ConstantSumCellBinding
import app.keyboard.KeyboardObserver
import app.network.SurveyDataManager
import app.res.IdRes
import app.res.ColorResources as ColorRes
import io.lorralor.sdk.common.util.ViewUtils
import kotlin.math.round
import model.SurveyQuestion2

class ConstantSumViewHolder(private val binding: ConstantSumBinding) : SurveyQuestionViewHolder(binding.root) {

    companion object {
        fun from(parent: ViewGroup): ConstantSumViewHolder {
            // Inflates with attachToRoot false, so the parent only supplies layout params and the
            // caller adds the view.
            val binding = ConstantSumBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ConstantSumViewHolder(binding)
        }
    }

    /**
     * Holds one map per prefix, in prefix order, each with "prefix" and "value" keys; the cell at
     * index i reads and writes entry i. Values are Float when isDecimal is set and Int otherwise.
     * onBind replaces or refills the list on every bind.
     */
    var tempAnswers = mutableListOf<Map<String, Any>>()
    /**
     * Set from the rule's answerType in onBind. It chooses the parsing, rounding, zero type and
     * total text format.
     */
    var isDecimal = false

    /**
     * Keeps the KeyboardObserver listener from being registered more than once per holder, since
     * onBind calls observeFocusLoss for every cell on every bind.
     */
    private var isKeyboardObserved = false

    // 키보드가 내려가면 입력칸의 포커스를 해제
    private fun observeFocusLoss(view: View) {
        if (isKeyboardObserved) return
        isKeyboardObserved = true
        // Clearing focus here fires the focused cell's CellFocusListener, so a value typed before
        // the keyboard is dismissed is still saved.
        KeyboardObserver.addListener { isShowKeyboard ->
            if (!isShowKeyboard) binding.constantSumContainer.findFocus()?.clearFocus()
        }
    }

    // 키보드 액션 처리: 다음 입력칸으로 이동하거나 키보드를 숨김
    private fun handleEditorAction(context: Context, holder: ConstantSumViewHolder, index: Int, v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Clearing focus first saves the current cell, then the cell at index + 1 takes focus; for
        // example, from index 0 the loop focuses child 1. Child position matches the cell index
        // because onBind adds cells in prefix order.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            v?.clearFocus()
            (0 until holder.binding.constantSumContainer.childCount).forEach { childIndex ->
                if (childIndex == index + 1) {
                    val nextEditText = holder.binding.constantSumContainer.getChildAt(childIndex)
                        .findViewById<EditText>(IdRes.ev_number)
                    nextEditText.requestFocus()
                    return true
                }
            }
            // When there is no next cell, focus is just dropped. Every branch returns true, so the
            // editor action is always consumed.
            return true
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            v?.clearFocus()
            ViewUtils.hideKeyBoard(context, v)
        }
        return true
    }

    // 입력칸의 포커스가 벗어나면 값을 저장하고 진행 상태를 갱신
    private inner class CellFocusListener(
        private val cellBinding: ConstantSumCellBinding,
        private val holder: ConstantSumViewHolder,
        private val index: Int,
        private val prefix: String,
        private val context: Context,
        private val total: Float?,
        private val question: SurveyQuestion2,
        private val callback: ((SurveyQuestion2) -> Unit)
    ) : View.OnFocusChangeListener {
        /**
         * Only focus loss triggers saving; gaining focus does nothing.
         */
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (!hasFocus) { // 포커스를 벗어났을 때
                val text = cellBinding.evNumber.text.toString()
                // An emptied field counts as zero, typed as Float or Int to match isDecimal so
                // updateProgress still sums it.
                if (text.isBlank()) {
                    // 값이 없으면 0으로 초기화
                    if (holder.isDecimal) {
                        holder.tempAnswers[index] = mapOf("prefix" to prefix, "value" to 0f)
                    } else {
                        holder.tempAnswers[index] = mapOf("prefix" to prefix, "value" to 0)
                    }
                } else {
                    // 값이 있으면 타입에 맞게 저장 (소수는 반올림)
                    if (holder.isDecimal) {
                        text.toFloatOrNull()?.let {
                            val divide = 100.0f
                            // Rounds to two decimals, for example 3.14159 becomes round(314.159) =
                            // 314, then 3.14.
                            val newValue = round(it * divide) / divide
                            holder.tempAnswers[index] = mapOf("prefix" to prefix, "value" to newValue)
                            // Writing the rounded value back keeps the field equal to what was
                            // stored, for example showing 3.14 after 3.14159 was typed.
                            cellBinding.evNumber.setText(newValue.toString())
                        }
                    } else {
                        // Text that does not parse as an Int here, or as a Float above, leaves the
                        // previous entry unchanged.
                        text.toIntOrNull()?.let {
                            holder.tempAnswers[index] = mapOf("prefix" to prefix, "value" to it)
                        }
                    }
                }

                // 상태 업데이트
                holder.updateProgress(context, total)
                // toList hands the question its own list, so later edits to tempAnswers reach
                // question.answers only at the next focus loss.
                question.answers = holder.tempAnswers.toList()
                SurveyDataManager.updateSurveyQuestionWith(question)
                callback(question)
                println(holder.tempAnswers)
            }
        }
    }

    // 입력칸에 포커스 리스너 연결
    private fun bindCell(
        cellBinding: ConstantSumCellBinding,
        holder: ConstantSumViewHolder,
        index: Int,
        prefix: String,
        context: Context,
        total: Float?,
        question: SurveyQuestion2,
        callback: ((SurveyQuestion2) -> Unit)
    ) {
        // A new listener replaces any listener from an earlier bind, so the captured index, total,
        // question and callback are always the current ones.
        cellBinding.evNumber.setOnFocusChangeListener(
            CellFocusListener(cellBinding, holder, index, prefix, context, total, question, callback)
        )
    }

    fun onBind(context: Context, question: SurveyQuestion2, callback: ((SurveyQuestion2) -> Unit)) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)
        // Without question content, only the header parts are set and no cells are built.
        if (question.question == null) return
        val prefixes = question.question?.fillBlankRule?.getLocalizedPrefixes()
        val suffixes = question.question?.fillBlankRule?.getLocalizedSuffixes()
        val total = question.question?.fillBlankRule?.totalNumber?.toFloat()
        val answerType = question.question?.fillBlankRule?.answerType ?: "number"
        // Any answerType other than "decimal", including a missing one, is handled as whole
        // numbers.
        isDecimal = answerType == "decimal"

        if (question.answers != null) {
            // Saved answers are reused as they are, so they must have an entry for every prefix
            // index or tempAnswers[index] below throws; the cast is unchecked.
            tempAnswers = question.answers?.toMutableList().orEmpty() as MutableList<Map<String, Any>>
        } else {
            // With no saved answers, one zero entry is added per prefix; for example, three
            // prefixes in decimal mode give three entries holding 0f.
            tempAnswers.clear()
            prefixes?.forEach { prefix ->
                if (isDecimal) {
                    tempAnswers.add(mapOf("prefix" to prefix, "value" to 0f))
                } else {
                    tempAnswers.add(mapOf("prefix" to prefix, "value" to 0))
                }

            }
        }

        // Cleared first so a rebound holder does not keep cells from an earlier question.
        binding.constantSumContainer.removeAllViews()
        ViewUtils.run { binding.constantSumContainer.setDivider(true, 36) }
        prefixes?.forEachIndexed { index, prefix ->
            val cellBinding = ConstantSumCellBinding.inflate(LayoutInflater.from(context))
            val layoutParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            cellBinding.root.layoutParams = layoutParam
            cellBinding.root.tag = index
            // The row and its field are both tagged with the prefix index.
            cellBinding.evNumber.tag = index
            binding.constantSumContainer.addView(cellBinding.root)
            cellBinding.tvPrefix.text = prefix
            // suffixes, when present, needs an entry for every prefix index, or get throws.
            cellBinding.tvSuffix.text = suffixes?.get(index)


            // Only positive values are written into the field, so zero leaves it empty. The hint
            // is set only when the entry has no "value" key.
            val value = tempAnswers[index]["value"]
            if (value != null) {
                when {
                    (value is Float && value > 0.0f) -> {
                        cellBinding.evNumber.setText(value.toString())
                    }

                    (value is Int && value > 0) -> {
                        cellBinding.evNumber.setText(value.toString())
                    }

                    else -> {

                    }
                }
            } else {
                cellBinding.evNumber.hint = if (isDecimal) "0.00" else "0"
            }
            // Runs once per cell; after the last cell the total covers all entries.
            updateProgress(context, total)
            // Every cell except the last offers NEXT. The last offers DONE, which
            // handleEditorAction answers by hiding the keyboard.
            if (index < prefixes.size - 1) {
                cellBinding.evNumber.imeOptions = EditorInfo.IME_ACTION_NEXT
            } else {
                cellBinding.evNumber.imeOptions = EditorInfo.IME_ACTION_DONE
            }
            cellBinding.evNumber.setOnEditorActionListener { v, actionId, event ->
                handleEditorAction(context, this, index, v, actionId, event)
            }
            bindCell(cellBinding, this, index, prefix, context, total, question, callback)
            observeFocusLoss(cellBinding.evNumber)
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateProgress(context: Context, total: Float?) {
        // The total view is shown even when the rule has no total; in that case its text is left
        // as it was.
        binding.tvTotalNumber.visibility = View.VISIBLE
        total ?: return
        val totalValue: Float = total
        // Sums in Double and rounds to cents, for example 0.1f + 0.2f gives 0.3000000045, which
        // becomes round(30.00000045) / 100 = 0.3.
        var sumDouble = 0.0 // double 타입으로 합계 계산

        // Entries whose value is neither Float nor Int add nothing.
        tempAnswers.forEach { answer ->
            val value = answer["value"]
            val floatValue = when (value) {
                is Float -> value
                is Int -> value.toFloat()
                else -> return@forEach
            }
            sumDouble += floatValue // Float를 Double로 변환하여 더하기
        }

        // 반올림 처리
        val resultSum = round(sumDouble * 100) / 100

        // Text and color are set on the main thread. With total 100 and answers 60 and 50, the
        // text reads "110 / 100" in red. A sum equal to or under the total uses the base text
        // color.
        ViewUtils.runOnMainThread {
            if (isDecimal) {
                binding.tvTotalNumber.text = "$resultSum  / $totalValue"
            } else {
                // toInt drops any fraction, so a total of 100.0 is shown as 100.
                binding.tvTotalNumber.text = "${resultSum.toInt()} / ${totalValue.toInt()}"
            }
            if (resultSum > totalValue) {
                binding.tvTotalNumber.setTextColor(context.getColor(ColorRes.mtk_common_baseRedColor))
            } else {
                binding.tvTotalNumber.setTextColor(context.getColor(ColorRes.mtk_common_baseTextColor))
            }
        }
    }

}
