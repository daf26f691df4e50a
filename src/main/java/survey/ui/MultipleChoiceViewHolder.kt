/*
 * Shows one multiple-choice survey question as a vertical list of choice rows and keeps the
 * current picks, as choice texts, in tempAnswers. onBind rebuilds the list from scratch: one row
 * per choice, then an optional none-of-above row, then an optional free-text row. Every handler
 * follows the same steps: change tempAnswers, redraw all rows through refreshCheckedState, copy
 * the answers onto the question, save it through SurveyDataManager, then invoke the callback.
 * Allowing multiple selection picks checkboxes and makes new picks add to the list; otherwise
 * radio buttons are used and each pick replaces the list.
 */
package survey.ui

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.MultipleChoiceViewHolderBinding
import app.cloud.SurveyDataManager
import io.lorralor.sdk.common.util.ViewUtils
import model.Choice
import model.KmmSurveyQuestion
import multichoice.ChoiceBoxView

class MultipleChoiceViewHolder(val binding: MultipleChoiceViewHolderBinding) : QuestionViewHolder(binding.root) {
  /**
   * Several handlers replace this with a new list instead of changing it, so no other code should
   * hold on to the old instance.
   */
  var tempAnswers: MutableList<String> = mutableListOf()
  var hasLastTextEntry: Boolean = false
  var isCheckmarkType: Boolean = false
  var noneOfAnove: String? = null
  var boxType: ChoiceBoxView.BoxTypes.BoxType? = null
  var lastTextEntryBox: ChoiceBoxView? = null
  /**
   * True while the free-text field has focus. The next tap on a preset row then only ends the edit
   * and does not toggle that row.
   */
  var lastTextEntryInProgress: Boolean = false

  /**
   * A null rule never blocks a pick. A rule map without an "up to" key gives a limit of 0, so it
   * blocks every new pick. Example: with "up to" 2 and two answers held, this returns false.
   */
  fun canSelect(selectionRule: Map<String, Int>?): Boolean {
    if (selectionRule != null) {
      val upTo = selectionRule["up to"] ?: 0
      if (tempAnswers.size >= upTo) {
        return false
      }
    }
    return true
  }

  fun onBind(context: Context, surveyQuestion: KmmSurveyQuestion?, callback: (KmmSurveyQuestion) -> Unit) {
    setHeaderArea(surveyQuestion)
    setAttachmentInteractions()
    setQuestionNumberAndGuideText(context, surveyQuestion)
    // The holder is reused for other questions, so earlier picks and rows are dropped before
    // anything else happens.
    tempAnswers.clear()
    if (surveyQuestion == null) return

    ViewUtils.setDivider(binding.multipleChoiceContainer, isVertical = true, dividerDp = 32)
    binding.multipleChoiceContainer.removeAllViews()

    // The shuffled order is used when present; otherwise the plain choice order is used.
    val choices = surveyQuestion.question?.shuffledChoices ?: surveyQuestion.question?.choices
    val multipleChoiceRule = surveyQuestion.question?.multipleChoiceRule
    isCheckmarkType = multipleChoiceRule?.allowMultipleSelection ?: false
    boxType = if (isCheckmarkType) ChoiceBoxView.BoxTypes.BoxType.checkBox else ChoiceBoxView.BoxTypes.BoxType.radioButton
    hasLastTextEntry = multipleChoiceRule?.allowLastTextEntry ?: false
    noneOfAnove = multipleChoiceRule?.localizedNoneOfAbove

    if (!surveyQuestion.answers.isNullOrEmpty()) {
      tempAnswers = (surveyQuestion.answers as List<String>).toMutableList()
    }

    val selectionRule: Map<String, Int>? = multipleChoiceRule?.selectionRule

    choices?.forEachIndexed { index, choice ->
      val choiceText = choice.localizedChoiceText
      // A row counts as checked when its text matches an answer. Rows are matched by text, not by
      // their index tag.
      val isChecked = tempAnswers.contains(choiceText)
      val choiceBoxView = ChoiceBoxView(context, null).apply {
        tag = index
        setMultipleChoiceBox(choice, boxType, isChecked) { checked ->
          if (lastTextEntryInProgress) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
              lastTextEntryInProgress = false
              lastTextEntryBox?.lastTextEntryFocus(false)
            }
            refreshCheckedState(tempAnswers.toList())
            return@setMultipleChoiceBox
          }
          // Tapping a checked row removes every copy of its text.
          if (tempAnswers.contains(choiceText)) {
            tempAnswers = tempAnswers.filter { it != choiceText }.toMutableList()
          } else {
            if (isCheckmarkType) {
              if (canSelect(selectionRule)) {
                tempAnswers.add(choiceText!!)
                // Picking a preset row in multi-select mode clears none-of-above. For example,
                // [None] followed by a tap on "A" gives [A].
                if (checked) {
                  noneOfAnove?.let { tempAnswers.remove(it) }
                }
              } else {
                // Over the limit, nothing is saved. The redraw unchecks the box the user just
                // tapped.
                refreshCheckedState(tempAnswers.toList())
                return@setMultipleChoiceBox
              }
            } else {
              tempAnswers.clear()
              tempAnswers.add(choiceText!!)
            }
          }
          refreshCheckedState(tempAnswers.toList())
          surveyQuestion.answers = tempAnswers.toList()
          SurveyDataManager.updateSurveyQuestionWith(surveyQuestion)
          callback(surveyQuestion)
        }
      }
      binding.multipleChoiceContainer.addView(choiceBoxView)
    }

    // When noneOfAnove is null this is false, and no row is added.
    val isChecked = tempAnswers.contains(noneOfAnove)
    noneOfAnove?.let {
      if (it.isNotBlank()) {
        val choiceBoxView = ChoiceBoxView(context, null).apply {
          setMultipleChoiceBox(Choice(it), boxType, isChecked) { checked ->
            if (checked) {
              tempAnswers.clear()
              tempAnswers.add(it)
            } else {
              tempAnswers.remove(it)
            }
            refreshCheckedState(tempAnswers)
            surveyQuestion.answers = tempAnswers.toList()
            SurveyDataManager.updateSurveyQuestionWith(surveyQuestion)
            callback(surveyQuestion)
          }
        }
        binding.multipleChoiceContainer.addView(choiceBoxView)
      }
    }

    if (hasLastTextEntry) {
      lastTextEntryBox = ChoiceBoxView(context, null)
      // The custom answer is the first answer that is not one of the predefined choice texts or
      // the none-of-above text.
      val userLastAnswer = tempAnswers.firstOrNull { !(surveyQuestion.question?.choiceTextArray!!).contains(it) && it != noneOfAnove }
      // The three lambdas handle the box being checked or unchecked, focus changes, and text
      // changes, in that order.
      lastTextEntryBox?.setAsLastTextEntry(context, multipleChoiceRule?.localizedUserInputPlaceHolder, userLastAnswer, null, boxType!!, { isChecked ->
        if (isChecked) {
          if (canSelect(selectionRule)) {
            // In single-select mode, checking the text box clears the preset answers. The typed
            // text is added later by the text-change lambda.
            if (!isCheckmarkType) {
              tempAnswers.clear()
              refreshCheckedState(tempAnswers)
              surveyQuestion.answers = tempAnswers.toList()
              SurveyDataManager.updateSurveyQuestionWith(surveyQuestion)
              callback(surveyQuestion)
            }
            lastTextEntryBox?.lastTextEntryFocus(true)
          } else {
            // When the limit is reached, focus is refused and the rows are redrawn.
            lastTextEntryBox?.lastTextEntryFocus(false)
            refreshCheckedState(tempAnswers)
          }
        } else {
          // Only in multi-select mode does unchecking clear the input and remove the custom
          // answer.
          if (isCheckmarkType) {
            lastTextEntryBox?.clearLastTextEntryInput()
            tempAnswers = SurveyDataManager.removeCustomAnswerFromTempAnswers(tempAnswers, surveyQuestion)
            refreshCheckedState(tempAnswers)
            surveyQuestion.answers = tempAnswers.toList()
            SurveyDataManager.updateSurveyQuestionWith(surveyQuestion)
            callback(surveyQuestion)
          }
        }
      }, { hasFocus, answer ->
        if (hasFocus && !canSelect(selectionRule) && answer?.isBlank() == true) {
          lastTextEntryBox?.lastTextEntryFocus(false)
        } else {
          lastTextEntryInProgress = hasFocus
        }
        if (!hasFocus) {
          // Typed text that equals a preset choice is removed from the field when focus leaves,
          // because that choice's own row already represents it.
          if (surveyQuestion.question?.choiceTextArray?.contains(answer) == true) {
            lastTextEntryBox?.clearLastTextEntryInput()
          }
          // Removes duplicates. For example, typing "A" while A is checked gives [A, A], which
          // becomes [A].
          tempAnswers = tempAnswers.distinct().toMutableList()
          refreshCheckedState(tempAnswers)
          surveyQuestion.answers = tempAnswers.toList()
          SurveyDataManager.updateSurveyQuestionWith(surveyQuestion)
          callback(surveyQuestion)
        }
      }, { answer: String? ->
        if (answer.isNullOrBlank()) {
          tempAnswers = SurveyDataManager.removeCustomAnswerFromTempAnswers(tempAnswers, surveyQuestion)
          refreshCheckedState(tempAnswers)
          surveyQuestion.answers = tempAnswers.toList()
          SurveyDataManager.updateSurveyQuestionWith(surveyQuestion)
          callback(surveyQuestion)
        } else {
          // choiceTextArray에 없는 답변은 삭제한 뒤 새 답변을 추가
          tempAnswers = tempAnswers.filter { (surveyQuestion.question?.choiceTextArray)?.contains(it) ?: false }.toMutableList()
          // In multi-select mode, [A, old] followed by typing "new" gives [A, new]. In
          // single-select mode only the typed text remains.
          if (isCheckmarkType) {
            tempAnswers.add(answer)
          } else {
            tempAnswers.clear()
            tempAnswers.add(answer)
          }
          refreshCheckedState(tempAnswers)
          surveyQuestion.answers = tempAnswers.toList()
          SurveyDataManager.updateSurveyQuestionWith(surveyQuestion)
          callback(surveyQuestion)
        }
      })
      binding.multipleChoiceContainer.addView(lastTextEntryBox)
    } else {
      lastTextEntryBox = null
    }
  }

  /**
   * Each row is checked only if its textString is in the list. Rows that are not in the list are
   * unchecked and have any typed input cleared, so the redraw also resets a free-text row whose
   * text is absent.
   */
  private fun refreshCheckedState(checked: List<Any?>?) {
    (0 until binding.multipleChoiceContainer.childCount).forEach {
      val child = binding.multipleChoiceContainer.getChildAt(it)
      (child as? ChoiceBoxView)?.apply {
        if ((checked?.contains(this.textString)) == true) {
          this.setMultipleChoiceBox(true)
        } else {
          this.setMultipleChoiceBox(false)
          this.clearLastTextEntryInput()
        }
      }
    }
  }

  companion object {
    fun from(parent: ViewGroup): MultipleChoiceViewHolder {
      // The layout is inflated without being attached; the parent is used only for layout
      // parameters.
      val binding = MultipleChoiceViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return MultipleChoiceViewHolder(binding)
    }
  }
}
