/*
 * Decides which navigation buttons (previous section, previous, next, skip, complete) are shown
 * for the current survey item and routes their taps to caller-supplied lambdas.
 * setCurrentDataObject reads shared state from SurveyDataManager (current section, object list,
 * back-to-section flag) and asks SurveyValidator whether a question's answer is valid. Visibility
 * therefore reflects validity only at the moment of the call and changes only when the method is
 * called again. setSurveyButtonCallbacks stores the lambdas and wires click listeners that look
 * them up through the public properties, so reassigning a property later changes what a tap does.
 * Tapping complete swaps the button for a spinner until setLoadingSpinner(false) is called.
 */
package io.lorralor.sdk.taltenix.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.binding.ButtonContainerBinding
import app.alerts.SurveyGuide
import io.lorralor.sdk.common.util.ViewUtils
import model.BaseObject
import model.KmmSectionAsset
import model.KmmSurveyQuestion
import model.SurveySection
import app.network.SurveyDataManager
import app.network.SurveyValidator

class MTKPageSurveyNavigationBar : LinearLayout {

    val binding: ButtonContainerBinding

    private var backCallback: ((Any) -> Unit)? = null
    private var confirmCallback: ((Any) -> Unit)? = null
    private var nextCallback: ((Any) -> Unit)? = null
    private var skipCallback: ((Any) -> Unit)? = null
    private var prevSectionCallback: ((Any) -> Unit)? = null
    /**
     * The object last passed to setCurrentDataObject; the skip button hands it to its callback.
     */
    var currentItem: Any? = null



    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ButtonContainerBinding.inflate(LayoutInflater.from(context), this, true)
    }
    fun setCurrentDataObject(packType: String?, obj: Any?) {
        // True only when the current section's sequence is above 1 and going back is allowed. For
        // example, sequence 2 with the flag on gives true, while sequence 1 or no section gives
        // false.
        val hasPrevSection = (SurveyDataManager.section?.sectionSequence ?: 0) > 1 && SurveyDataManager.allowBackToPreviousSection
        // When obj is null and packType is not "interview", the later when matches no branch, so
        // these visibilities are the final ones.
        if (obj == null) {
            setCompleteButtonVisible(false)
            setSkipButtonVisible(false)
            setNextButtonVisible(true)
            setPrevSectionButtonVisible(hasPrevSection)
            setPrevButtonVisible(false)
        }

        val dataObj = obj

        currentItem = dataObj

        // Interview packs show only the complete button, and only for a KmmSurveyQuestion that
        // passes validation.
        if (packType == "interview") {
            setCompleteButtonVisible(dataObj is KmmSurveyQuestion && SurveyValidator.validateOnSurveyQuestion(dataObj))
            setSkipButtonVisible(false)
            setNextButtonVisible(false)
            setPrevSectionButtonVisible(false)
            setPrevButtonVisible(false)
        } else {
            val firstObj = SurveyDataManager.dataObjects?.firstOrNull() as? BaseObject
            // An item never counts as first while SurveyGuide reports section info, so in that
            // case it gets a Previous button instead of Previous Section.
            val isFirst = firstObj?.objectId == (dataObj as? BaseObject)?.objectId && !SurveyGuide.hasSectionInfo()

            val lastObj = SurveyDataManager.dataObjects?.lastOrNull() as? BaseObject
            // isLast compares objectIds with the last entry in dataObjects; complete replaces next
            // on the last item.
            val isLast = lastObj?.objectId == (dataObj as? BaseObject)?.objectId

            when (dataObj) {
                is SurveySection -> {
                    setCompleteButtonVisible(false)
                    setSkipButtonVisible(false)
                    setNextButtonVisible(true)
                    setPrevSectionButtonVisible(hasPrevSection)
                    setPrevButtonVisible(false)
                }
                is KmmSectionAsset -> {
                    // Assets show complete on the last item and next otherwise. Previous section
                    // appears only on the first item and previous only on later ones; a lone item
                    // shows previous section and complete.
                    when {
                        isFirst && isLast -> {
                            setPrevSectionButtonVisible(hasPrevSection)
                            setPrevButtonVisible(false)
                            setCompleteButtonVisible(true)
                            setNextButtonVisible(false)
                        }
                        isFirst -> {
                            setPrevSectionButtonVisible(hasPrevSection)
                            setPrevButtonVisible(false)
                            setCompleteButtonVisible(false)
                            setNextButtonVisible(true)
                        }
                        isLast -> {
                            setPrevSectionButtonVisible(false)
                            setPrevButtonVisible(true)
                            setCompleteButtonVisible(true)
                            setNextButtonVisible(false)
                        }
                        else -> {
                            setPrevSectionButtonVisible(false)
                            setPrevButtonVisible(true)
                            setCompleteButtonVisible(false)
                            setNextButtonVisible(true)
                        }
                    }
                    setSkipButtonVisible(false)
                }
                is KmmSurveyQuestion -> {
                    // Questions follow the same layout as assets, but next or complete appears
                    // only when the answer is valid, and skip appears for any question that is not
                    // required. For example, an invalid required middle question shows only
                    // Previous.
                    val isValid = SurveyValidator.validateOnSurveyQuestion(dataObj)
                    setSkipButtonVisible(!dataObj.isRequired)
                    when {
                        isFirst && isLast -> {
                            setNextButtonVisible(false)
                            setCompleteButtonVisible(isValid)
                            setPrevButtonVisible(false)
                            setPrevSectionButtonVisible(hasPrevSection)
                        }
                        isLast -> {
                            setNextButtonVisible(false)
                            setCompleteButtonVisible(isValid)
                            setPrevButtonVisible(true)
                            setPrevSectionButtonVisible(false)
                        }
                        isFirst -> {
                            setNextButtonVisible(isValid)
                            setCompleteButtonVisible(false)
                            setPrevButtonVisible(false)
                            setPrevSectionButtonVisible(hasPrevSection)
                        }
                        else -> {
                            setNextButtonVisible(isValid)
                            setCompleteButtonVisible(false)
                            setPrevButtonVisible(true)
                            setPrevSectionButtonVisible(false)
                        }
                    }
                }
            }
        }
    }

    fun setLoadingSpinner(show: Boolean) {
        // Hides just the complete button, not its container, so the spinner shows in the same
        // place.
        if (show) {
            binding.completeLoadingSpinnerContainer.visibility = View.VISIBLE
            binding.completeLoadingSpinner.animate()
            binding.completeButton.visibility = View.GONE
        } else {
            binding.completeLoadingSpinnerContainer.visibility = View.GONE
            binding.completeButton.visibility = View.VISIBLE
        }
    }

    /**
     * The helpers use GONE, so hidden buttons take no space in the row.
     */
    private fun setPrevButtonVisible(isVisible: Boolean) {
        binding.prevButtonPageSurvey.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
    private fun setCompleteButtonVisible(isVisible: Boolean) {
        binding.completeButtonContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
    private fun setNextButtonVisible(isVisible: Boolean) {
        binding.nextButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
    private fun setPrevSectionButtonVisible(isVisible: Boolean) {
        binding.prevSectionButtonPageSurvey.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
    private fun setSkipButtonVisible(isVisible: Boolean) {
        binding.skipButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
    /**
     * Each click also triggers ViewUtils.addHaptic on the tapped view before the callback runs.
     */
    fun setSurveyButtonCallbacks(prevSectionCallback: (Any) -> Unit,
                                   backCallback: (Any) -> Unit,
                                   nextCallBack: (Any) -> Unit,
                                   skipCallback: (Any) -> Unit,
                                   confirmCallback: (Any) -> Unit) {
        this.prevSectionCallback = prevSectionCallback
        this.backCallback = backCallback
        this.skipCallback = skipCallback
        this.nextCallback = nextCallBack
        this.confirmCallback = confirmCallback

        binding.prevSectionButtonPageSurvey.setOnClickListener { v ->
            ViewUtils.addHaptic(v)
            // Previous section, next, back and confirm pass Unit rather than the current item.
            prevSection?.invoke(Unit)
        }
        binding.nextButton.setOnClickListener { v ->
            ViewUtils.addHaptic(v)
            next?.invoke(Unit)
        }
        binding.completeButton.setOnClickListener { v ->
            ViewUtils.addHaptic(v)

            confirm?.invoke(Unit)

            // The spinner is shown after confirm returns, and no handler here hides it again.
            this.setLoadingSpinner(true)
        }
        binding.skipButton.setOnClickListener { v ->
            ViewUtils.addHaptic(v)
            // Skip does nothing while no item has been set.
            currentItem?.let { skip?.invoke(it) }
        }
        binding.prevButtonPageSurvey.setOnClickListener { v ->
            ViewUtils.addHaptic(v)
            back?.invoke(Unit)
        }
    }
    /**
     * These properties wrap the private fields; the wired listeners read them on every tap.
     */
    var back: ((Any) -> Unit)?
        get() {
            return backCallback
        }
        set(backCallback) {
            this.backCallback = backCallback
        }
    var confirm: ((Any) -> Unit)?
        get() {
            return confirmCallback
        }
        set(confirmCallback) {
            this.confirmCallback = confirmCallback
        }
    var next: ((Any) -> Unit)?
        get() {
            return nextCallback
        }
        set(nextCallback) {
            this.nextCallback = nextCallback
        }
    var skip: ((Any) -> Unit)?
        get() {
            return skipCallback
        }
        set(skipCallback) {
            this.skipCallback = skipCallback
        }
    var prevSection: ((Any) -> Unit)?
        get() {
            return prevSectionCallback
        }
        set(prevSectionCallback) {
            this.prevSectionCallback = prevSectionCallback
        }
}
