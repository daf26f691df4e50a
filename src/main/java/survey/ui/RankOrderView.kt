/*
 * Renders a rank-order question as a column of choice boxes, where tapping boxes in turn builds an
 * ordered list and each entry's rank is its position plus one. tempAnswers holds that list. Every
 * accepted change redraws all boxes from it, copies it into the question's answers, saves the
 * question through SurveyDataManager and invokes the callback. Only the lowest-ranked entry can be
 * unranked, and an optional partial-rank maximum caps the list length. An optional trailing
 * free-text box adds one user-written entry, which always goes to the end of the ranking.
 */
package survey.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.RankOrderViewHolderBinding
import app.cloud.SurveyDataManager
import io.lorralor.sdk.common.util.ViewUtils
import model.KmmRule
import model.KmmSurveyQuestion
import multichoice.ChoiceBoxView

class RankOrderView(
    val binding: RankOrderViewHolderBinding
) : QuestionViewHolder(binding.root)
{

    /**
     * Ranked answers in order, where index 0 is rank 1. The list may also hold one free-text entry
     * that is not among the question's choice texts.
     */
    var tempAnswers : MutableList<String> = mutableListOf()
    /**
     * While this is true, any box toggle is discarded and the boxes are redrawn from tempAnswers.
     */
    var lastTextEntryInProgress : Boolean = false
    var hasLastTextEntry : Boolean = false

    /**
     * Returns true unless partial ranking is allowed with a maximum and the list has reached it.
     * With a maximum of 3, sizes 0 to 2 pass and size 3 fails, so the check must run before
     * adding.
     */
    private fun isWithinPartialRankLimit(rule: KmmRule?) : Boolean =
        if(rule?.allowPartialRank == true) {
            val partialRankMax = rule.partialRankMax
            if(partialRankMax != null) tempAnswers.size < partialRankMax.toInt()
            else true }
        else true

    /**
     * Clears both the local ranking and the stored answer, then notifies and redraws, so every box
     * shows unchecked with rank 1.
     */
    private fun onResetClicked(q: KmmSurveyQuestion, callback: (KmmSurveyQuestion) -> Unit)
    {
        tempAnswers.clear()
        SurveyDataManager.removeAnswer(q)
        callback(q)
        refreshRankBoxes()
        binding.resetButton.isEnabled = false
    }

    /**
     * Redraws each child box from tempAnswers: ranked boxes show their position plus one, and
     * unranked ones all show the next free rank. For ["B", "A"], A shows 2 and any other box shows
     * 3. Every child is cast to ChoiceBoxView, including the free-text box.
     */
    private fun refreshRankBoxes()
    {
        for (i in 0 until binding.rankOrderContainer.childCount)
        {
            val b = binding.rankOrderContainer.getChildAt(i) as ChoiceBoxView
            if (tempAnswers.contains(b.textString))
                b.setRankChoiceBox(true, tempAnswers.indexOf(b.textString)+1)
            else
                b.setRankChoiceBox(false, tempAnswers.size+1)
        }
    }

    fun onBind(
          context: Context
        , q: KmmSurveyQuestion?
        , callback : (KmmSurveyQuestion) -> Unit
    )
    {
        setHeaderArea(q)
        setAttachmentInteractions()
        setQuestionNumberAndGuideText(context, q)

        // Data setting
        if(q == null) return
        ViewUtils.setDivider(binding.rankOrderContainer, true, 32)
        binding.rankOrderContainer.removeAllViews()
        tempAnswers.clear()
        hasLastTextEntry = q.question?.rankOrderRule?.allowLastTextEntry ?: false

        // Shuffled choices take precedence over the plain list. If neither exists, the container
        // stays empty and the reset button keeps its earlier listener.
        val choices = q.question?.shuffledChoices ?: (q.question?.choices ?: return)
        val storedAnswers = q.answers

        // Copies the stored answers, so edits to tempAnswers do not reach the question until its
        // answers are reassigned with another copy.
        if(storedAnswers != null) @Suppress("UNCHECKED_CAST") tempAnswers = storedAnswers.toMutableList() as MutableList<String> else tempAnswers.clear()

        for((i, choice) in choices.withIndex())
        {
            val b = ChoiceBoxView(context, null)
            b.tag = i

            val rank : Int
            var checked = false
            // A stored choice starts checked with its saved rank, and every other choice previews
            // the next free rank.
            if(storedAnswers != null && storedAnswers.contains(choice.localizedChoiceText))
            {
                rank = storedAnswers.indexOf(choice.localizedChoiceText)+1
                checked = true
            }
            else rank = tempAnswers.size + 1

            b.setRankBox(choice, rank, checked, object : ((Boolean)->Unit)
            {
                override fun invoke(checked: Boolean)
                {
                    if(lastTextEntryInProgress)
                    {
                        refreshRankBoxes()
                        return
                    }
                    if(!checked)
                    {
                        // Only the last-ranked entry can be unchecked. Unchecking any other entry
                        // just redraws the boxes, which reverts the toggle without saving.
                        if(tempAnswers.last() == b.textString)
                        {
                            val toRemove = b.textString!!
                            tempAnswers.remove(toRemove)
                        }
                        else
                        {
                            refreshRankBoxes()
                            return
                        }
                    }
                    else if(isWithinPartialRankLimit(q.question?.rankOrderRule))
                    {
                        val toAdd = b.textString!!
                        tempAnswers.add(toAdd)
                    }
                    else
                    {
                        refreshRankBoxes()
                        return
                    }
                    refreshRankBoxes()
                    q.answers = tempAnswers.toList()
                    SurveyDataManager.updateSurveyQuestionWith(q)
                    callback(q)
                    binding.resetButton.isEnabled = tempAnswers.size > 0
                }
            })

            binding.rankOrderContainer.addView(b)
        }

        binding.resetButton.setOnClickListener{ onResetClicked(q, callback) }
        binding.resetButton.isEnabled = tempAnswers.size > 0
        if(hasLastTextEntry)
        {
            // Free-text box appended after all choices. Its current text is the first stored
            // answer that is not one of the choice texts.
            val lastEntryBox = ChoiceBoxView(context, null)

            @Suppress("RemoveExplicitTypeArguments")
            lastEntryBox.setAsLastTextEntry(context,
                q.question?.multipleChoiceRule?.localizedUserInputPlaceHolder // placeholder
                , tempAnswers.firstOrNull{ s -> !(q.question!!.choiceTextArray!!.contains(s)) } // current text
                , null
                , ChoiceBoxView.BoxTypes.BoxType.rank
                , object : ((Boolean) -> Unit) {
                    override fun invoke(hasFocusz: Boolean) {
                        // The box may take focus only while another entry still fits under the
                        // partial-rank limit.
                        if(isWithinPartialRankLimit(q.question?.rankOrderRule)) lastEntryBox.lastTextEntryFocus(true)
                        else lastEntryBox.lastTextEntryFocus(false)
                    }
                }
                , object : ((Boolean, String?) -> Unit) {
                    override fun invoke(gainedFocus: Boolean, st: String?) {
                        // Nothing to do
                    }
                }
                , object : ((String?) -> Unit)
                {
                    override fun invoke(st: String?)
                    {
                        val s = st.takeIf{!it.isNullOrBlank()} ?: return
                        // Blank input is ignored. Otherwise this drops any earlier free-text
                        // entry, keeping only real choice texts, then appends the new text so it
                        // always takes the lowest rank.
                        tempAnswers = tempAnswers.filter { q.question!!.choiceTextArray!!.contains(it) }.toMutableList()
                        tempAnswers.add(s)
                        refreshRankBoxes()
                        q.answers = tempAnswers.toList()
                        SurveyDataManager.updateSurveyQuestionWith(q)
                        callback(q)
                    }
                }
            )
            binding.rankOrderContainer.addView(lastEntryBox)
        }
    }

    companion object
    {
        // Inflates without attaching, so the parent adds the view itself.
        fun from(parent: ViewGroup): RankOrderView
        {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = RankOrderViewHolderBinding.inflate(layoutInflater, parent, false)
            return RankOrderView(binding)
        }
    }
}
