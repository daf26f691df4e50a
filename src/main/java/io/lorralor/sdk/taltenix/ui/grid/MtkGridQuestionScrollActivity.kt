/*
 * Shows one grid survey question as a table, with one row per grid item and one column per scale
 * label, and returns the answers to the calling screen. onCreate looks up the question by the id
 * in the launching intent and copies its saved answers. It then chooses the orientation from the
 * column count and builds a header row plus one row per grid item. Each cell listener keeps two
 * states in step: selectedValues, a per-row working list indexed by row position, and gridAnswers,
 * a map keyed by row objectId that holds a copy of that list. Submit copies the map onto the
 * question, stores it through SurveyDataManager and returns the question id and list position.
 */
package io.lorralor.sdk.taltenix.ui.grid

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.radiobutton.MaterialRadioButton
import app.network.SurveyDataManager
import app.binding.GridQuestionBinding
import androidx.core.view.setPadding
import com.callalin.platform.ui.R
import io.lorralor.sdk.common.custom.widget.LorralorTextView
import io.lorralor.sdk.common.util.ViewUtils
import model.SurveyQuestion2

class MtkGridQuestionScrollActivity : AppCompatActivity() {

    private var binding: GridQuestionBinding? = null

    private var mainContainer: LinearLayout? = null
    private var columnContainer: LinearLayout? = null
    private var submitButton: Button? = null

    private var surveyQuestion: SurveyQuestion2? = null
    /**
     * Number of answer columns, taken from gridRule.scale; each row and the header hold one more
     * cell in front of them.
     */
    private var columnCount = 0
    /**
     * Position handed in by the caller and returned unchanged on submit, so the caller can tell
     * which item was answered.
     */
    private var selectedPosition = 0
    /**
     * Working answers keyed by grid row objectId, each a list of chosen label strings; they are
     * written back to the question only on submit.
     */
    private var gridAnswers = mutableMapOf<String, List<Any>>()
    /**
     * One list per row, appended by createRow in row order, so index n must match
     * gridQuestions[n]; building rows out of order or twice would misalign the listeners that
     * index it by position.
     */
    private val selectedValues = mutableListOf<MutableList<Any>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = GridQuestionBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        mainContainer = binding?.llMainContainer
        columnContainer = binding?.llColumnContainer
        submitButton = binding?.btnSubmit
        // The handler reads surveyQuestion and gridAnswers only when tapped, so it sees the values
        // loaded later in onCreate.
        submitButton?.setOnClickListener { view ->
            ViewUtils.addHaptic(view)
            // toMap hands the question a separate read-only copy of the working map.
            surveyQuestion?.gridAnswers = gridAnswers.toMap()
            SurveyDataManager.updateSurveyQuestionWith(surveyQuestion)
            val intent = Intent()
            intent.putExtra("questionId", surveyQuestion?.objectId)
            intent.putExtra("position", selectedPosition)
            setResult(RESULT_OK, intent)
            finish()
        }

        // A missing position extra defaults to 0.
        val questionId = intent.getStringExtra("questionId")
        selectedPosition = intent.getIntExtra("position", 0)
        surveyQuestion = SurveyDataManager.getSurveyQuestionWithId(questionId)
        // finish() only schedules the close and does not return, so the lines below still run;
        // with a null question each ?. call yields null and columnCount ends as 0.
        if(surveyQuestion == null) finish()

        // toMutableMap makes a new map, so selections made here leave the question's own map
        // untouched until submit.
        surveyQuestion?.gridAnswers?.let { gridAnswers = it.toMutableMap() }
        columnCount = surveyQuestion?.gridRule?.scale ?: 0
        if(columnCount == 0) finish()

        // For example, scale 3 stays portrait and scale 4 switches to landscape.
        requestedOrientation = if(columnCount <= 3) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        populateGrid()
    }

    /**
     * The header goes into columnContainer and the answer rows into mainContainer in index order,
     * which keeps selectedValues aligned with row positions; a null or empty question list adds no
     * rows.
     */
    private fun populateGrid() {
        columnContainer?.addView(createHeaderRow())
        surveyQuestion?.gridQuestions?.takeIf { it.isNotEmpty() }?.let { gridQuestions ->
            for(i in gridQuestions.indices) {
                mainContainer?.addView(createRow(i))
            }
        }
    }

    private fun createHeaderRow(): LinearLayout {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        // Screen width less 32 dp is split over the answer columns plus the leading cell; if 32 dp
        // comes to 88 px on a 1080 px screen, scale 3 gives cells of (1080 - 88) / 4 = 248 px,
        // with integer division dropping any remainder.
        val cellWidth = (screenWidth - ViewUtils.convertDpToPixel(applicationContext, 32f).toInt()) / (columnCount + 1)

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // One params object is shared by every header cell, giving all of them the same width and
        // full row height.
        val columnParams = LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER }

        return LinearLayout(this).also { layout ->
            layout.orientation = LinearLayout.HORIZONTAL
            layout.layoutParams = layoutParams

            ImageView(this).also { closeIcon ->
                closeIcon.setImageResource(R.drawable.mtk_common_ic_baseline_close_24)
                closeIcon.colorFilter = ViewUtils.getImageColorFilter(getColor(R.color.mtk_common_base2TextColor))
                closeIcon.scaleType = ImageView.ScaleType.CENTER
                closeIcon.setPadding(ViewUtils.convertDpToPixel(this, 8f).toInt())
                // Closing finishes without setResult, so the caller gets RESULT_CANCELED and the
                // working answers are not stored.
                closeIcon.setOnClickListener { finish() }
                closeIcon.layoutParams = columnParams
                layout.addView(closeIcon)
            }

            for(i in 0 until columnCount) {
                LorralorTextView(this).also { columnNamesText ->
                    columnNamesText.gravity = Gravity.CENTER
                    // Header column i shows label i; the row cells read the same list at i - 1
                    // because their index 0 is the row label, so both line up column for column.
                    columnNamesText.text = surveyQuestion?.gridRule?.getLocalizedLabels()?.get(i)
                    columnNamesText.setTextColor(getColor(R.color.mtk_common_baseTextColor))
                    columnNamesText.textSize = 14f
                    columnNamesText.setPadding(ViewUtils.convertDpToPixel(this, 2f).toInt())
                    columnNamesText.setLineSpacing(ViewUtils.convertDpToPixel(this, 6f), 1f)
                    columnNamesText.layoutParams = columnParams
                    layout.addView(columnNamesText)
                }
            }
        }
    }

    /**
     * Builds one row: a label cell, then columnCount answer cells, each a RelativeLayout holding
     * one centred checkbox or radio button. It also registers this row's entry in selectedValues.
     */
    private fun createRow(position: Int): LinearLayout {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        val cellWidth = (screenWidth - ViewUtils.convertDpToPixel(applicationContext, 32f).toInt()) / (columnCount + 1)

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This single params object is shared by every cell in the row, so the 24 px top and
        // bottom margins set in the answer branches also apply to the label cell added before
        // them.
        val columnParams = LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER }

        return LinearLayout(this).also { layout ->
            layout.orientation = LinearLayout.HORIZONTAL
            layout.layoutParams = layoutParams
            // Even and odd rows alternate between two background colours.
            if(position % 2 == 0) layout.setBackgroundColor(getColor(R.color.mtk_common_baseBackgroundColor))
            else layout.setBackgroundColor(getColor(R.color.mtk_common_base3BackgroundColor))

            val question = surveyQuestion?.gridQuestions?.get(position)
            // The row's saved answer is copied into a fresh mutable list, or an empty one if none
            // exists; this must run before the cells below, whose initial checked state reads
            // selectedValues[position].
            selectedValues.add(gridAnswers[question?.objectId]?.toMutableList() ?: mutableListOf())
            // Runs columnCount + 1 times: i = 0 is the row label, and i from 1 to columnCount are
            // the answer cells for label i - 1.
            for(i in 0 .. columnCount) {
                if(i == 0) {
                    LorralorTextView(this).also { rowNamesText ->
                        rowNamesText.text = surveyQuestion?.gridQuestions?.get(position)?.rowText
                        rowNamesText.gravity = Gravity.CENTER
                        rowNamesText.layoutParams = columnParams
                        rowNamesText.textSize = 14f
                        rowNamesText.setPadding(ViewUtils.convertDpToPixel(this, 4f).toInt())
                        rowNamesText.setTextColor(getColor(R.color.mtk_common_baseTextColor))
                        rowNamesText.setLineSpacing(ViewUtils.convertDpToPixel(this, 6f), 1f)
                        layout.addView(rowNamesText)
                    }
                } else {
                    val labels = surveyQuestion?.gridRule?.getLocalizedLabels()
                    // A missing rule or flag counts as single choice and gives radio buttons.
                    val allowMultipleSelection = surveyQuestion?.gridRule?.allowMultipleSelection ?: false
                    if(allowMultipleSelection) {
                        RelativeLayout(this).also { singleCellLayout ->
                            columnParams.setMargins(0, 24, 0, 24)
                            singleCellLayout.layoutParams = columnParams
                            layout.addView(singleCellLayout)

                            val buttonParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE) }

                            MaterialCheckBox(this).also { button ->
                                button.layoutParams = buttonParams
                                singleCellLayout.addView(button)
                                // The label string kept as the tag is both the value saved in the
                                // answer list and the key used to restore the checked state.
                                button.tag = labels?.get(i - 1)
                                // isChecked is set before the listener is attached, so restoring a
                                // saved answer neither fires it nor adds a duplicate.
                                button.isChecked = selectedValues[position].contains(button.tag as String)
                                button.setOnCheckedChangeListener { realButton, isChecked ->
                                    val item = realButton.tag as String
                                    if(isChecked) {
                                        ViewUtils.addHaptic(realButton)
                                        if(!selectedValues[position].contains(item)) selectedValues[position].add(item)
                                    }
                                    else {
                                        if(selectedValues[position].contains(item)) selectedValues[position].remove(item)
                                    }
                                    // A copy of the row list is stored; unticking every box leaves
                                    // an empty list, which counts as unanswered.
                                    gridAnswers[question?.objectId!!] = selectedValues[position].toList()
                                    showConfirmButtonIfNeeded()
                                }
                            }
                        }
                    } else {
                        RelativeLayout(this).also { singleCellLayout ->
                            columnParams.setMargins(0, 24, 0, 24)
                            singleCellLayout.layoutParams = columnParams
                            layout.addView(singleCellLayout)

                            val buttonParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE) }

                            MaterialRadioButton(this).also { button ->
                                button.layoutParams = buttonParams
                                singleCellLayout.addView(button)
                                button.tag = labels?.get(i - 1)
                                // Set before the listener is attached, so restoring a saved answer
                                // does not fire it.
                                button.isChecked = selectedValues[position].contains(button.tag as String)
                                button.setOnCheckedChangeListener { realButton, isChecked ->
                                    val item = realButton.tag as String
                                    // Only the newly checked button does work; buttons turned off
                                    // by the loop below fire this listener with isChecked false
                                    // and do nothing.
                                    if(isChecked) {
                                        ViewUtils.addHaptic(realButton)
                                        // Clearing before adding keeps exactly one label in the
                                        // row's list.
                                        selectedValues[position].clear()
                                        selectedValues[position].add(item)
                                        // Single selection: sync every radio button in this row with the new choice
                                        for(row in 1 until columnCount + 1) {
                                            // Child 0 of the row is the label, so children 1 to
                                            // columnCount are the cell layouts, each holding its
                                            // radio button as child 0; this relies on the build
                                            // order above.
                                            val realRow = layout.getChildAt(row) as RelativeLayout
                                            val realButton1 = realRow.getChildAt(0) as MaterialRadioButton
                                            realButton1.isChecked = selectedValues[position].contains(realButton1.tag as String)
                                        }
                                        gridAnswers[question?.objectId!!] = selectedValues[position].toList()
                                        showConfirmButtonIfNeeded()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This runs after every selection change. The submit button is shown only when every row
     * has an answer.
     */
    fun showConfirmButtonIfNeeded() {
        // Each answered row sets the button visible in passing; the first row with a missing or
        // empty entry hides it and returns early, so it stays visible only if the loop finishes. A
        // null or empty question list leaves visibility as it was.
        surveyQuestion?.gridQuestions?.let { gridQuestions ->
            for(item in gridQuestions) {
                gridAnswers[item.objectId]?.takeIf { it.isNotEmpty() }?.let {
                    binding?.btnSubmit?.visibility = View.VISIBLE
                } ?: run {
                    binding?.btnSubmit?.visibility = View.GONE
                    return
                }
            }
        }
    }
}
