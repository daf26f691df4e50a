/*
 * Draws a read-only grid for a grid-type question, plus a button that hands answering to a
 * GridAnswerListener. onBind sets the shared header parts and clears the container. When
 * gridQuestions exists, it calls addGridRows to build a header row of numbered bullets, then one
 * row per grid question with a lettered bullet and one option icon per label. Each icon's state
 * comes from gridAnswers, which maps a grid question's objectId to its list of chosen labels. The
 * button's look, its text and the completed marker depend only on whether gridAnswers is set. A
 * click gives haptic feedback before calling the listener with the question and position.
 */
package app.survey.likert

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import app.binding.GridViewHolderBinding
import app.input.BulletView
import app.survey.GridAnswerListener
import app.res.DrawableRes2
import app.res.DrawableResources as AppDrawables
import app.res.ColorResources as ColorRes
import app.values.StringRes2
import io.lorralor.sdk.common.util.ViewUtils
import model.SurveyQuestion2

class GridViewHolder(val binding: GridViewHolderBinding) : SurveyQuestionViewHolder(binding.root) {

    companion object {
        fun from(parent: ViewGroup): GridViewHolder {

            // Inflates with attachToRoot false, so the caller adds the view to the parent.
            val binding = GridViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return GridViewHolder(binding)
        }
    }

    private fun addGridRows(context: Context, question: SurveyQuestion2) {

        // Sizes fall back to 0 when the rule or questions are missing; with both at 0, only a
        // header row holding one spacer is built.
        val ratingSize = question.gridRule?.labels?.size ?: 0
        val verticalSize = question.gridQuestions?.size ?: 0
        val isMultipleSelection = question.gridRule?.allowMultipleSelection ?: false
        // 24dp converted to pixels; every bullet and option cell uses this size, so the columns
        // line up.
        val bulletSize = ViewUtils.convertDpToPixel(context, 24f).toInt()

        val layoutParam = LinearLayout.LayoutParams(bulletSize, bulletSize)
        layoutParam.gravity = Gravity.CENTER

        // The range is inclusive: row 0 is the header, and rows 1..verticalSize map to
        // gridQuestions[index - 1]. For example, 2 questions and 3 labels give 3 rows of 4 cells.
        for (index in 0..verticalSize) {
            val linearLinearLayout = LinearLayout(context)
            ViewUtils.run { linearLinearLayout.setDivider(false, ViewUtils.convertDpToPixel(context, 4f).toInt()) }
            val linearLinearLayoutParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            linearLinearLayoutParam.gravity = Gravity.CENTER
            linearLinearLayout.layoutParams = linearLinearLayoutParam
            binding.gridsContainer.addView(linearLinearLayout)
            // Row letters are picked with index - 1. Rows past the end of this list are labeled
            // with their number.
            val verticalNoList = listOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P")
            if (index == 0) { // header
                // Column 0 is an empty spacer of bullet size, so the numbers 1..ratingSize sit
                // above the option columns.
                for (i in 0..ratingSize) {
                    if (i == 0) {
                        val bulletView = View(context)
                        bulletView.layoutParams = layoutParam
                        linearLinearLayout.addView(bulletView)
                    } else {

                        val bulletView = BulletView(context, null)
                        bulletView.setBullet(
                            bulletSize,
                            resolveColor(ColorRes.mtk_common_primaryColor, context),
                            i.toString()
                        )
                        bulletView.layoutParams = layoutParam
                        linearLinearLayout.addView(bulletView)

                    }
                }

            } else { // vertical

                for (i in 0..ratingSize) {

                    if (i == 0) {
                        // The first cell of each row is a gray bullet naming the row, for example
                        // "A" for index 1 and "17" for index 17.
                        val verticalNo = BulletView(context, null)
                        verticalNo.setBullet(
                            bulletSize,
                            resolveColor(ColorRes.mtk_common_base3GrayColor, context),
                            verticalNoList.getOrElse(index - 1) { index.toString() }
                        )
                        linearLinearLayout.addView(verticalNo)

                    } else {
                        if (question.gridAnswers != null) {
                            // Answers are looked up by the grid question's objectId. A missing
                            // entry, or a value that is not a List, leaves the whole row
                            // unselected.
                            val answerList = question.gridAnswers?.get(question.gridQuestions?.get(index - 1)?.objectId)
                            val stances = if (answerList != null) {
                                answerList as? List<Any?>
                            } else {
                                null
                            }
                            // A cell is selected when the stored list contains label i - 1, so
                            // column 1 matches the first label.
                            val isSelected = if (stances?.contains(question.gridRule?.labels?.get(i - 1)) == true) {
                                true
                            } else {
                                false
                            }
                            val choiceLayout = createOptionView(context, isMultipleSelection, isSelected, bulletSize)
                            choiceLayout.layoutParams = layoutParam
                            linearLinearLayout.addView(choiceLayout)


                        } else {
                            // With no answers at all, every option is drawn unselected.
                            val choiceLayout = createOptionView(context, isMultipleSelection, false, bulletSize)
                            choiceLayout.layoutParams = layoutParam
                            linearLinearLayout.addView(choiceLayout)

                        }

                    }

                }
            }

        }


    }

    private fun resolveColor(
        colorRes: Int, context: Context,
    ): Int {

        // Resolves the color against the context's theme, so themed color resources take effect.
        return context.resources.getColor(
            colorRes,
            context.theme
        )
    }

    private fun createOptionView(
        context: Context,
        isMultipleSelection: Boolean,
        isSelected: Boolean, size: Int,
    ): RelativeLayout {
        // 가운데 정렬된 선택 아이콘을 담는 RelativeLayout 생성
        val relativeLayout = RelativeLayout(context)
        val imageView = ImageView(context)
        // The icon is 2 px smaller than its cell and centered in it; -1 is the value
        // RelativeLayout uses for a true rule.
        val imageViewParam = RelativeLayout.LayoutParams(size - 2, size - 2)
        imageViewParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
        imageView.layoutParams = imageViewParam
        relativeLayout.addView(imageView)
        // Multiple selection uses checkbox images and single selection uses single-choice images,
        // each in a selected or normal state.
        if (isMultipleSelection) {

            if (isSelected) {
                imageView.setImageResource(DrawableRes2.btn_checkbox_choice_selected)
            } else {
                imageView.setImageResource(DrawableRes2.btn_checkbox_choice_normal)
            }
        } else {
            if (isSelected) {
                imageView.setImageResource(AppDrawables.btn_single_choice_selected)

            } else {
                imageView.setImageResource(AppDrawables.btn_single_choice_normal)
            }
        }
        // Returns the container; the caller sets its layout params.
        return relativeLayout
    }

    fun onBind(context: Context, listener: GridAnswerListener?, question: SurveyQuestion2, position: Int) {

        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)
        // Without grid questions, the container is cleared and the button does nothing.
        binding.gridsContainer.removeAllViews()
        if (question.gridQuestions == null) {
            binding.btnOpenGridAnswer.setOnClickListener(null)
            return
        }
        // The divider is added before the rows so the row spacing matches between binds.
        ViewUtils.run { binding.gridsContainer.setDivider(true, ViewUtils.convertDpToPixel(context, 4f).toInt()) }
        addGridRows(context, question)
        // Any non-null gridAnswers, even an empty map, marks the question as answered: outlined
        // button, "answer again" text and the completed container shown.
        if (question.gridAnswers != null) {
            binding.btnOpenGridAnswer.background =
                AppCompatResources.getDrawable(context, DrawableRes2.bg_stroke_bluey_grey_two_radius_28)
            binding.btnOpenGridAnswer.setTextColor(
                resolveColor(
                    ColorRes.mtk_common_base2TextColor,
                    context
                )
            )
            binding.btnOpenGridAnswer.setText(StringRes2.common_text_tap_to_answer_again)
            binding.llCompletedContainer.visibility = View.VISIBLE
        } else {
            binding.btnOpenGridAnswer.background =
                AppCompatResources.getDrawable(context, DrawableRes2.bg_clear_blue_radius_28)
            binding.btnOpenGridAnswer.setTextColor(
                resolveColor(
                    ColorRes.mtk_common_lightTextColor,
                    context
                )
            )
            binding.btnOpenGridAnswer.setText(StringRes2.common_text_tap_to_answer)
            binding.llCompletedContainer.visibility = View.GONE
        }

        // position is captured at bind time and passed on unchanged to the listener.
        binding.btnOpenGridAnswer.setOnClickListener {
            onGridButtonClick(listener, question, position, it)
        }
    }

    private fun onGridButtonClick(
        listener: GridAnswerListener?, question: SurveyQuestion2, position: Int,
        view: View,
    ) {

        // With a null listener, a tap only gives haptic feedback.
        ViewUtils.addHaptic(view)
        listener?.startGridAnswers(question, position)

    }
}
