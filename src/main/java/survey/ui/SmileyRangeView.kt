/*
 * Renders a range question as a row of smiley icons, three by default or five when the scale is 5,
 * and stores the tapped smiley as a single numeric string answer. onBind fills the header and
 * guide text, optionally compacts the layout, then rebuilds the row. Each smiley is a cell whose
 * first child is a background view tagged "bg" that carries the selected state, and
 * highlightSmiley finds it by that tag and position. Taps save the question through
 * SurveyDataManager and invoke the callback.
 */
package survey.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.binding.SmileyViewHolderBinding
import app.cloud.SurveyDataManager
import io.lorralor.sdk.common.util.ViewUtils
import model.KmmSurveyQuestion

class SmileyRangeView(
    private val binding: SmileyViewHolderBinding) : QuestionViewHolder(binding.root)
{
    /**
     * In compact mode, hides the number and guide views and strips padding, leaving only a 12 dp
     * top margin on the main container.
     */
    private fun applyCompactLayout()
    {
        if (!compactMode) return

        questionNumberView.visibility = View.GONE
        guideView.visibility = View.GONE
        binding.scrollView.setPadding(0, 0, 0, 0)

        val container = mainContainer
        container?.apply {
            val lp = layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin = 0
            lp.topMargin = ViewUtils.convertDpToPixel(context, 12f).toInt()
            layoutParams = lp
            setPadding(0, 0, 0, 0)
        }
    }

    private fun bindSmileys(
        ctxt: Context,
        q: KmmSurveyQuestion,
        callback: (KmmSurveyQuestion) -> Unit
    )
    {
        val kmmQ = q.question ?: return
        // Any scale other than 5 falls back to three icons: the first, middle and last faces.
        val displayType: Int = kmmQ.rangeRule?.scale ?: 3
        // With a zero-based scale, values start at 0 instead of 1, so on a 5 scale the third
        // smiley stores "2" rather than "3".
        val uiReversal = kmmQ.rangeRule?.isZeroScale ?: false
        val smileyHolderDim = 54f
        val smileys = q.answers
        // Only the first stored answer is read, as an integer score.
        val score = (smileys?.firstOrNull() as? String)?.toInt()

        val icons = if (displayType == 5)
            listOf(AppDrawables.ic_smiley_1_icon, AppDrawables.ic_smiley_2_icon, AppDrawables.ic_smiley_3_icon, AppDrawables.ic_smiley_4_icon, AppDrawables.ic_smiley_5_icon)
        else listOf(AppDrawables.ic_smiley_1_icon, AppDrawables.ic_smiley_3_icon, AppDrawables.ic_smiley_5_icon)

        ViewUtils.setDivider(binding.smileyContainer, false, 0)
        // The row is cleared first so that each child index matches the smiley index that
        // highlightSmiley compares against.
        binding.smileyContainer.removeAllViews()

        for ((i, icon) in icons.withIndex()) {
            val relativeLayout = RelativeLayout(ctxt, null).apply {
                val lp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
                // Zero width with equal weights splits the row evenly between the icons.
                lp.weight = 1 / icons.size.toFloat()
                lp.setMargins(0, 4, 0, 4)
                layoutParams = lp
                tag = i // ito ang setTag
            }

            // Added first, so it is child 0 behind the icon, which is where highlightSmiley looks
            // for it.
            val smileyBackground = View(ctxt).apply {
                background = ContextCompat.getDrawable(ctxt, AppDrawables.smiley_icon_bg)
                layoutParams = RelativeLayout.LayoutParams(ViewUtils.convertDpToPixel(ctxt, smileyHolderDim).toInt(), ViewUtils.convertDpToPixel(ctxt, smileyHolderDim).toInt()).apply{ addRule(RelativeLayout.CENTER_IN_PARENT, -1) }
                relativeLayout.addView(this)

                tag = "bg"
                // Preselect the smiley matching the stored answer
                if(score != null && score == (if(!uiReversal) i + 1 else i)) isSelected = true
            }

            ImageView(ctxt).apply {
                setImageResource(icon)
                layoutParams = RelativeLayout.LayoutParams(ViewUtils.convertDpToPixel(ctxt, 44f).toInt(), ViewUtils.convertDpToPixel(ctxt, 44f).toInt()).apply{
                    addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                    setMargins(0, 0, 1, 0)
                }
            }.run(relativeLayout::addView)

            binding.smileyContainer.addView(relativeLayout)

            relativeLayout.setOnClickListener {
                ViewUtils.addHaptic(it)

                // Selection is shown at once, before the answer is stored and the callback runs.
                highlightSmiley(i)
                q.answers = listOf(if(!uiReversal) "${i+1}" else "$i")
                SurveyDataManager.updateSurveyQuestionWith(q)
                callback(q)
            }
        }
    }

    /**
     * Marks only the clicked cell's background as selected and clears all others. Cells without a
     * tagged first child are skipped.
     */
    private fun highlightSmiley(clicked: Int)
    {
        for(i in 0 until binding.smileyContainer.childCount)
        {
            val relativeLayout = binding.smileyContainer.getChildAt(i) as? RelativeLayout ?: continue
            val smileyBackground = relativeLayout.getChildAt(0) ?: continue

            if(smileyBackground.tag == "bg") smileyBackground.isSelected = i == clicked
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun onBind(
        context: Context, question: KmmSurveyQuestion, callback : (KmmSurveyQuestion) -> Unit)
    {
        setHeaderArea(question)
        setAttachmentInteractions()
        
        setQuestionNumberAndGuideText(context, question)
        // Runs after the guide text is set, so its hidden visibility is the last one applied.
        applyCompactLayout()
        bindSmileys(context, question, callback)
    }

    companion object
    {
        fun from(parent: ViewGroup): SmileyRangeView
        {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = SmileyViewHolderBinding.inflate(layoutInflater, parent, false)
            return SmileyRangeView(binding)
        }
    }
}
