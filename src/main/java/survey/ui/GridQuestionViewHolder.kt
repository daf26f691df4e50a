/*
 * Draws a grid question as a matrix preview: a header row of numbered column bullets, and one row
 * per grid sub-question led by a letter bullet. Each cell is a checkbox or radio icon marked when
 * that column's label is among the row's stored answers. The cells get no click handling of their
 * own. Answering goes through the button, which passes the question and position to
 * GridAnswerListener.startGridAnswers. onBind clears the container, builds the grid, then styles
 * the button and the completed marker by whether gridAnswers exists.
 */
package survey.ui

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
import io.lorralor.sdk.common.util.ViewUtils
import listener.GridAnswerListener
import model.KmmSurveyQuestion
import app.res.ColorResources
import app.res.DrawableResources
import app.res.StringResources
import app.res.DrawableRes2 as AppDrawables
import app.ui.BulletView

class GridQuestionViewHolder(val binding: GridViewHolderBinding): QuestionViewHolder(binding.root) {

    private fun buildGrid(context: Context, question: KmmSurveyQuestion) {
        val gridRule = question.gridRule

        // Columns come from the rule's labels and rows from gridQuestions. Either one counts as
        // zero when missing.
        val numberOfGrid = gridRule?.labels?.size ?: 0
        val numberOfRows = question.gridQuestions?.size ?: 0
        val isMultiSelection = question.gridRule?.allowMultipleSelection ?: false

        // Sets a single 24dp side, in pixels, for every bullet and option cell.
        val length = ViewUtils.convertDpToPixel(context, 24f).toInt()
        val lp = LinearLayout.LayoutParams(length, length).apply {
            gravity = Gravity.CENTER
        }

        // The range is inclusive. Row 0 is the header, and rows 1 to n map to gridQuestions[i -
        // 1]. For example, 3 sub-questions and 4 labels give 4 rows of 5 views each.
        for(i in 0 .. numberOfRows) {
            val currentRow = LinearLayout(context)
            // Puts a 4dp divider between the views in each row.
            ViewUtils.setDivider(currentRow, false, ViewUtils.convertDpToPixel(context, 4f).toInt())

            val rowLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }

            currentRow.layoutParams = rowLp
            binding.gridsContainer.addView(currentRow)

            // Row letters are taken from this list by position. Rows past the end of this list
            // are labelled with their number.
            val alphabets = listOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P")

            if(i == 0) {
                for (j in 0 .. numberOfGrid) {
                    // An empty spacer sits above the row-letter column so that the numbered
                    // bullets line up with the option cells.
                    if (j == 0) {
                        val view = View(context).apply {
                            layoutParams = lp
                        }
                        currentRow.addView(view)
                    } else {
                        val letterView = BulletView(context, null).apply {
                            // Header bullets are numbered from 1 by column.
                            setBullet(length, resolveColor(ColorResources.mtk_common_primaryColor, context), j.toString())
                            layoutParams = lp
                        }
                        currentRow.addView(letterView)
                    }
                }
            } else {
                for (j in 0 .. numberOfGrid) {
                    if (j == 0) {
                        val letterView = BulletView(context, null).apply {
                            setBullet(length, resolveColor(ColorResources.mtk_common_base3GrayColor, context), alphabets.getOrElse(i - 1) { i.toString() })
                        }
                        currentRow.addView(letterView)
                    } else {
                        val choices = question.gridAnswers

                        if (choices != null) {
                            // Stored answers are looked up by the row question's objectId. A cell
                            // is marked when that entry contains the column's label.
                            val queID = question.gridQuestions?.get(i - 1)?.objectId
                            val ansSet = choices[queID]
                            val label = question.gridRule?.labels?.get(j - 1)

                            val view = createOptionView(context, isMultiSelection, !(ansSet.isNullOrEmpty()) && ansSet.contains(label), length).apply {
                                layoutParams = lp
                            }
                            currentRow.addView(view)
                        } else {
                            // With no stored answers, every cell is drawn unmarked.
                            val view = createOptionView(context, isMultiSelection, false, length).apply {
                                layoutParams = lp
                            }
                            currentRow.addView(view)
                        }
                    }
                }
            }
        }
    }

    private fun resolveColor(colorRes: Int, context: Context): Int {
        // Resolves the color against the context's theme.
        return context.resources.getColor(colorRes, context.theme)
    }

    private fun createOptionView(context: Context, isMulti: Boolean, isSelected: Boolean, width: Int) : RelativeLayout {
        val rootLayout = RelativeLayout(context)

        val icon = ImageView(context)
        // The icon is a square 2px smaller than the cell and centered in it. The -1 passed to
        // addRule is RelativeLayout.TRUE.
        val paramsLayout = RelativeLayout.LayoutParams(width - 2, width - 2).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT, -1)
        }

        icon.layoutParams = paramsLayout
        rootLayout.addView(icon)

        // Multiple-selection grids use checkbox drawables, and single-selection grids use
        // single-choice drawables.
        if(isMulti) {
            if(isSelected) {
                icon.setImageResource(AppDrawables.btn_checkbox_choice_selected)
            } else {
                icon.setImageResource(AppDrawables.btn_checkbox_choice_normal)
            }
        } else {
            if(isSelected) {
                icon.setImageResource(DrawableResources.btn_single_choice_selected)
            } else {
                icon.setImageResource(DrawableResources.btn_single_choice_normal)
            }
        }

        return rootLayout
    }

    companion object {
        fun from(parent: ViewGroup): GridQuestionViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = GridViewHolderBinding.inflate(layoutInflater, parent, false)
            return GridQuestionViewHolder(binding)
        }

        private fun onGridButtonClick(listener: GridAnswerListener?, question: KmmSurveyQuestion, position: Int, view: View) {
            // The haptic feedback always fires. The answer flow starts only when a listener is
            // given.
            ViewUtils.addHaptic(view)
            listener?.startGridAnswers(question, position)
        }
    }

    fun onBind(context: Context, listener: GridAnswerListener?, question: KmmSurveyQuestion, position: Int) {
        setHeaderArea(question)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, question)

        // Without row questions the grid is cleared and the button does nothing.
        // 그리드 만들기
        binding.gridsContainer.removeAllViews()
        if(question.gridQuestions == null) {
            binding.btnOpenGridAnswer.setOnClickListener(null)
            return
        }
        // Adds a 4dp divider between grid rows.
        ViewUtils.setDivider(binding.gridsContainer,true, ViewUtils.convertDpToPixel(context, 4f).toInt())
        buildGrid(context, question)

        // Any stored answers map, even an empty one, shows the answer-again styling and the
        // completed marker.
        if(question.gridAnswers != null) {
            // 푸터 영역 그리기 - (답변 완료) + 버튼 텍스트 (answer)
            binding.btnOpenGridAnswer.background = AppCompatResources.getDrawable(context, AppDrawables.bg_stroke_bluey_grey_two_radius_28)
            binding.btnOpenGridAnswer.setTextColor(resolveColor(ColorResources.mtk_common_base2TextColor, context))
            binding.btnOpenGridAnswer.setText(StringResources.common_text_tap_to_answer_again)
            binding.llCompletedContainer.visibility = View.VISIBLE
        } else {
            binding.btnOpenGridAnswer.background = AppCompatResources.getDrawable(context, AppDrawables.bg_clear_blue_radius_28)
            binding.btnOpenGridAnswer.setTextColor(resolveColor(ColorResources.mtk_common_lightTextColor, context))
            binding.btnOpenGridAnswer.setText(StringResources.common_text_tap_to_answer)
            binding.llCompletedContainer.visibility = View.GONE
        }

        // 그리드 답변 버튼 클릭 이벤트 -> 리스너로 전달
        binding.btnOpenGridAnswer.setOnClickListener { onGridButtonClick(listener, question, position, it) }
    }
}
