/*
 * A survey footer with four buttons (previous, skip, next, complete) whose visibility is
 * recomputed from the current item on each setCurrentDataObject call. setSurveyButtonCallbacks
 * stores the host's four callbacks and attaches the click listeners; until it runs, this class
 * sets no listeners. Each click adds haptic feedback and then calls the matching callback, and
 * complete also swaps its button for a spinner. Whether an item is first or last comes from
 * comparing objectIds with the ends of SurveyDataManager.dataObjects.
 */
package io.lorralor.sdk.taltenix.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.binding.ButtonContainerSectionBinding
import app.cloud.SurveyDataManager
import app.cloud.SurveyValidator
import io.lorralor.sdk.common.util.ViewUtils
import model.KmmSectionAsset
import model.KmmSurveySection
import model.ParseObject
import model.SurveyQuestion

class MTKSurveyNavigationBar(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {
    /**
     * Inflated in init and attached to this layout; every visibility toggle and listener below
     * goes through it.
     */
    val binding: ButtonContainerSectionBinding

    init {
        val inflater = LayoutInflater.from(context)
        binding = ButtonContainerSectionBinding.inflate(inflater, this, true)
    }

    var back: ((Unit) -> Unit)? = null
    var skip: ((Any) -> Unit)? = null
    var next: ((Unit) -> Unit)? = null
    var confirm: ((Unit) -> Unit)? = null
    /**
     * Written by setCurrentDataObject and read only by onSkipClick; while it is null, a skip click
     * calls nothing.
     */
    var currentItem: Any? = null

    private fun setPrevButtonVisible(visible: Boolean) {
        binding.prevButton.visibility = if (visible) VISIBLE else GONE
    }

    private fun setCompleteButtonVisible(visible: Boolean) {
        binding.completeButtonContainer.visibility = if (visible) VISIBLE else GONE
    }
    private fun setNextButtonVisible(visible: Boolean) {
        binding.nextButton.visibility = if (visible) VISIBLE else GONE
    }
    private fun setSkipButtonVisible(visible: Boolean) {
        binding.skipButton.visibility = if (visible) VISIBLE else GONE
    }

    private fun onNextClick(view: View) {
        ViewUtils.addHaptic(view)
        next?.invoke(Unit)
    }

    private fun onCompleteClick(view: View) {
        ViewUtils.addHaptic(view)
        confirm?.invoke(Unit)
        // The spinner appears after the confirm callback returns, and nothing in this class hides
        // it again, so the host must call setLoadingSpinner(false) to bring the button back.
        setLoadingSpinner(true)
    }

    private fun onSkipClick(view: View) {
        ViewUtils.addHaptic(view)
        currentItem?.let { item -> skip?.invoke(item) }
    }

    private fun onPrevClick(view: View) {
        ViewUtils.addHaptic(view)
        back?.invoke(Unit)
    }

    fun setCurrentDataObject(packType: String?, obj: Any?) {
        // A null item shows only Next, and the type branches below are not run for it.
        if (obj == null) {
            setCompleteButtonVisible(false)
            setSkipButtonVisible(false)
            setNextButtonVisible(true)
            setPrevButtonVisible(false)
            currentItem = null
            return
        }
        currentItem = obj

        // For the interview pack obj must be a SurveyQuestion, because the hard cast throws
        // ClassCastException otherwise; only complete can show, and only once the question
        // validates.
        if (packType == "interview") {
            val dataObject = obj as SurveyQuestion
            val isTransitionValid = SurveyValidator.validateOnSurveyQuestion(dataObject)
            setCompleteButtonVisible(isTransitionValid)
            setSkipButtonVisible(false)
            setNextButtonVisible(false)
            setPrevButtonVisible(false)
        } else {
            val dataObjects = SurveyDataManager.dataObjects
            // When dataObjects is null or empty and obj has no objectId (or is not a ParseObject),
            // both sides are null and the item counts as first, and likewise as last.
            val isFirst = (dataObjects?.firstOrNull() as? ParseObject)?.objectId == (obj as? ParseObject)?.objectId
            val isLast = (dataObjects?.lastOrNull() as? ParseObject)?.objectId == (obj as? ParseObject)?.objectId
            val isFirstNLast = isFirst && isLast
            // Items of any type other than these three leave every button as it was, although
            // currentItem has already been replaced.
            if (obj is KmmSurveySection) {
                setCompleteButtonVisible(false)
                setSkipButtonVisible(false)
                setNextButtonVisible(true)
                setPrevButtonVisible(false)
            }
            else if (obj is KmmSectionAsset) {

                // Example with three assets: the first shows next, the middle one shows prev and
                // next, and the last shows prev and complete; a lone asset shows only complete.
                if (isFirstNLast) {
                    setPrevButtonVisible(false)
                    setCompleteButtonVisible(true)
                    setNextButtonVisible(false)
                } else {
                    if (isFirst) {
                        setPrevButtonVisible(false)
                        setCompleteButtonVisible(false)
                        setNextButtonVisible(true)
                    } else {
                        if (isLast) {
                            setPrevButtonVisible(true)
                            setCompleteButtonVisible(true)
                            setNextButtonVisible(false)
                        } else {
                            setPrevButtonVisible(true)
                            setCompleteButtonVisible(false)
                            setNextButtonVisible(true)
                        }
                    }
                }
                // Skip is hidden for every asset, whatever its position.
                setSkipButtonVisible(false)
            } else if (obj is SurveyQuestion) {
                val dataObject = obj
                val isTransitionValid = SurveyValidator.validateOnSurveyQuestion(dataObject)
                // Skip depends only on whether the question is optional, not on its position in
                // the list.
                setSkipButtonVisible(!dataObject.isRequired)
                if (isFirstNLast) {
                    setNextButtonVisible(false)
                    // A lone question offers no way forward until it validates, because next stays
                    // hidden and complete follows the validator.
                    setCompleteButtonVisible(isTransitionValid)
                    setPrevButtonVisible(false)
                } else {
                    when {
                        isLast -> {
                            setNextButtonVisible(false)
                            setCompleteButtonVisible(isTransitionValid)
                            setPrevButtonVisible(true)
                        }
                        isFirst -> {
                            // Next stays hidden until the question passes validation, so this bar
                            // gives no way past an invalid answer except skip on optional
                            // questions.
                            setNextButtonVisible(isTransitionValid)
                            setCompleteButtonVisible(false)
                            setPrevButtonVisible(false)
                        }
                        else -> {
                            setNextButtonVisible(isTransitionValid)
                            setCompleteButtonVisible(false)
                            setPrevButtonVisible(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * This toggles completeButton itself, while setCompleteButtonVisible toggles its container, so
     * the button shows only when both allow it.
     */
    fun setLoadingSpinner(show: Boolean) {
        if (show) {
            binding.completeLoadingSpinnerContainer.visibility = VISIBLE
            binding.completeLoadingSpinner.animate()
            binding.completeButton.visibility = GONE
        } else {
            binding.completeLoadingSpinnerContainer.visibility = GONE
            binding.completeButton.visibility = VISIBLE
        }
    }

    /**
     * Calling this again replaces all four callbacks and reattaches the listeners, each of which
     * reads the stored callback when it is clicked.
     */
    fun setSurveyButtonCallbacks(
        backCallback: ((Unit) -> Unit),
        nextCallBack: ((Unit) -> Unit),
        skipCallback: ((Any) -> Unit),
        confirmCallback: ((Unit) -> Unit)
    ) {
        this.back = backCallback
        this.skip = skipCallback
        this.next = nextCallBack
        this.confirm = confirmCallback

        binding.nextButton.setOnClickListener { view ->
            onNextClick(view)
        }
        binding.completeButton.setOnClickListener { view ->
            onCompleteClick(view)
        }
        binding.skipButton.setOnClickListener { view ->
            onSkipClick(view)
        }
        binding.prevButton.setOnClickListener { view ->
            onPrevClick(view)
        }
    }

}
