/*
 * Builds a discrete rating scale: a SeekBar with a row of equally weighted cells (numbers or dots)
 * and up to three labels. initWithQuestion must run first. It reads the question's range rule,
 * fills either numLayout or dotLayout with one cell per step, and sets the bar's max to scale - 1
 * so that progress n lines up with cell n. onMeasure records the width that onDraw uses to pad the
 * bar so its stops sit under the cell centres. setCallBack forwards bar changes to a Callback2,
 * and setProgress moves the bar and highlights the cell at the same index.
 */
package io.lorralor.sdk.taltenix.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import app.binding.RangeSeekerBarLayoutBinding
import app.res.ColorResources as ColorRes
import app.res.DrawableRes2
import io.lorralor.sdk.common.util.ViewUtils
import kotlin.math.min
import app.callback.Callback2
import model.SurveyQuestion

class MTKRangeSeekBarLayout : LinearLayout {

    /**
     * Width chosen in onMeasure; onDraw divides it by scale to get the per-cell spacing.
     */
    private var measuredWidth = 0
    /**
     * When true, cell numbers start at 0 instead of 1.
     */
    private var zeroScale = false
    /**
     * Number of cells and of seek positions; initWithQuestion defaults it to 5 when the question
     * has no range rule.
     */
    var scale = 0
    var hideNumber = false
    /**
     * The row that initWithQuestion made visible; setProgress walks its children by index.
     */
    var targetLayout: LinearLayout? = null
    val binding: RangeSeekerBarLayoutBinding
    // LayoutParams for cell
    private val cellParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
    // LayoutParams for textView

    private val textParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)


    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

        binding = RangeSeekerBarLayoutBinding.inflate(LayoutInflater.from(context), this, true)

        // ViewGroups skip onDraw by default; without this call the padding logic in onDraw would
        // never run.
        setWillNotDraw(false)
    }

    fun initWithQuestion(question: SurveyQuestion) {

        // Replaces any layout params given in XML, so the view always spans its parent's width.
        layoutParams = LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        scale = question.rangeRule?.scale ?: 5
        zeroScale = question.rangeRule?.isZeroScale ?: false
        hideNumber = question.rangeRule?.hideNumber ?: false

        // Only the chosen row is made visible here; the other row keeps whatever visibility the
        // inflated layout gave it.
        if (!hideNumber) {
            binding.numLayout.visibility = View.VISIBLE
            targetLayout = binding.numLayout
        } else {
            binding.dotLayout.visibility = View.VISIBLE
            targetLayout = binding.dotLayout
        }

        // Clears earlier cells so that calling this again does not stack a second set.
        targetLayout?.removeAllViews()

        cellParams.weight = 1F
        (0 until scale).forEach {
            val cellLayout = LinearLayout(context)

            cellLayout.layoutParams = cellParams

            if (hideNumber) {
                cellLayout.gravity = Gravity.CENTER

                val dot = View(context)
                val size = ViewUtils.convertDpToPixel(context, 8f).toInt()
                dot.layoutParams = LayoutParams(size, size)
                dot.background = context.getDrawable(DrawableRes2.bg_dot_togglable)
                // Dots start disabled; setProgress enables only the selected one, so the
                // drawable's enabled state marks the choice.
                dot.isEnabled = false

                cellLayout.addView(dot)
            } else {
                val tv = TextView(context)
                tv.layoutParams = textParams
                tv.textAlignment = TEXT_ALIGNMENT_CENTER
                tv.textSize = 16f
                // With scale 5, zeroScale gives labels 0 to 4; otherwise they are 1 to 5.
                tv.text = if (zeroScale) it.toString() else (it + 1).toString()
                tv.setTextColor(context.getColor(ColorRes.mtk_common_base2TextColor))

                cellLayout.addView(tv)
            }

            targetLayout?.addView(cellLayout)
        }

        //set label
        question.rangeRule?.getLocalizedLabels()?.forEachIndexed { index, label ->
            when (index) {
                // Indices 0 to 2 map to low, middle and high; any further labels are ignored, and
                // missing ones leave the existing text unchanged.
                0 -> binding.lowLabel.text = label
                1 -> binding.middleLabel.text = label
                2 -> binding.highLabel.text = label
            }
        }

        binding.seekBar.max = scale -1 //0 to (scale-1) - e.g. 0 to 4 when scale is 5
        binding.seekBar.progress = 0 // default is 0
        // Forces a redraw so onDraw recomputes the bar padding for the new scale.
        invalidate()

    }

    fun isZeroScale(): Boolean {
        return zeroScale
    }

    /**
     * Only the next initWithQuestion call reads this; cells that already exist keep their text.
     */
    fun setZeroScale(zeroScale: Boolean) {
        this.zeroScale = zeroScale
    }

    override fun onDraw(canvas: Canvas) {

        // Pads each side by half a cell minus half the thumb. For example, a width of 1000 and a
        // scale of 5 give spacing 200; if halfSize comes to 28, each side is padded by 100 - 28 =
        // 72.
        val spacing = measuredWidth.toInt() / scale
        var halfSize = (ViewUtils.convertDpToPixel(context, 14f))
        binding.seekerBarContainer.setPadding((spacing/2) - halfSize.toInt(), 0, (spacing/2) - halfSize.toInt(), 0)

        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        var width: Int
        var height: Int

        //Measure Width
        width = when (widthMode) {
            MeasureSpec.EXACTLY -> {
                //Must be this size
                widthSize
            }
            MeasureSpec.AT_MOST -> {
                //Can't be bigger than...
                min(500, widthSize)
            }
            else -> {
                //Be whatever you want
                500
            }
        }
        measuredWidth = width

        //Measure Height
        height = when (heightMode) {
            MeasureSpec.EXACTLY -> {
                //Must be this size
                heightSize
            }
            MeasureSpec.AT_MOST -> {
                //Can't be bigger than...
                min(450, heightSize)
            }
            else -> {
                //Be whatever you want
                450
            }
        }
        setMeasuredDimension(measuredWidth, height)
    }

    fun setCallBack(callback: Callback2) {
        // Replaces any earlier listener on the bar.
        binding.seekBar.setOnSeekBarChangeListener(ProgressListener(callback))
    }

    /**
     * Expects the cells built by initWithQuestion, each with the dot or TextView as its first
     * child. With progress 2, the third number becomes bold in the primary colour and every other
     * number is reset to normal.
     */
    fun setProgress(progress: Int){
        binding.seekBar.progress = progress

        targetLayout?.let { layout ->
            if (hideNumber) {
                (0 until layout.childCount).forEach {
                    (layout.getChildAt(it) as LinearLayout).getChildAt(0).apply {
                        isEnabled = (it == progress)
                    }
                }
            } else {
                (0 until layout.childCount).forEach { index ->
                    ((layout.getChildAt(index) as LinearLayout).getChildAt(0) as TextView).apply {
                        if (index == progress) {
                            setTypeface(null, Typeface.BOLD)
                            setTextColor(context.getColor(ColorRes.mtk_common_primaryColor))
                        } else {
                            setTypeface(null, Typeface.NORMAL)
                            setTextColor(context.getColor(ColorRes.mtk_common_base2TextColor))
                        }
                    }
                }
            }
        }
    }

    //seekerbar callback
    class ProgressListener(val callback: Callback2) : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            callback.invoke(bar, progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }

    }

}
