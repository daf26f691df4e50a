/*
 * Presents a survey either as a vertical scrolling list or as a one-question-per-page horizontal
 * pager, acting as the SurveyView for a SurveyPresenter. onCreate sets up the toolbar and
 * presenter, then either asks the presenter for questions or rebuilds the screen from the saved
 * bundle and SurveyDataManager. initViewAndStartSurvey builds the adapter for the chosen scroll
 * type, wires the media and grid callbacks, and hooks up the buttons. Scrolling, page moves and
 * adapter callbacks all write presenter.currentQuestionId and currentScrollPosition, which
 * onSaveInstanceState persists. The finish callbacks set the activity result and clear
 * SurveyDataManager state before closing.
 */
package io.lorralor.sdk.taltenix.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import io.lorralor.sdk.common.util.ViewUtils
import io.lorralor.sdk.taltenix.ui.grid.MtkGridQuestionScrollActivity
import app.binding.ScrollSurveyBinding
import app.survey.ui.VideoPreviewActivity as BaseSurveyActivity
import app.survey.SurveyPresenter
import app.survey.ui.SurveyView
import app.model.ScrollType
import app.question.dialog.QuestionRecordDialog
import app.network.SurveyDataManager
import app.network.SurveyValidator
import app.alerts.TextResolver
import app.alerts.SurveyGuide as SectionInfoHolder
import app.input.ConfirmDialogFragment
import app.keyboard.KeyboardObserver
import app.survey.likert.SurveyQuestionViewHolder
import app.survey.GridAnswerListener
import recorder.VideoRecordDialog
import model.BaseObject
import model.SurveyQuestion2
import survey.adapter.SurveyAdapter
import java.io.File
import res.StringRes

/**
 * Only one of the two adapters is ever created, chosen by presenter.scrollType, so code that
 * touches both relies on the other being null.
 */
class MTKTalteNixActivity : BaseSurveyActivity(), SurveyView {

    private lateinit var binding: ScrollSurveyBinding
    private lateinit var presenter: SurveyPresenter

    private var verticalAdapter: SurveyAdapter? = null
    private var pagerAdapter: SurveyAdapter? = null
    private var smoothScroller: RecyclerView.SmoothScroller? = null

    private var mediaCallbacks: GridAnswerListener? = null
    /**
     * This class only ever writes false here, from the voice dialog's dismiss listener.
     */
    var initDialogInProgress: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ScrollSurveyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarLayout.toolbar)
        binding.toolbarLayout.toolbar?.setNavigationOnClickListener { onNavigationClick(it) }

        // A required survey loses its navigation icon, and showCancelConfirmation also ignores
        // back presses for it, so the user cannot leave before finishing.
        if (isSurveyRequired()) binding.toolbarLayout.toolbar?.setNavigationIcon(null)

        supportActionBar?.setDisplayShowTitleEnabled(false)
        presenter = SurveyPresenter()
        presenter.view = this
        presenter.init(intent)
        // On a fresh start the adapters are not built here; only a loading indicator is shown
        // while the presenter fetches questions.
        if(savedInstanceState == null){
            binding.toolbarLayout.showLoadingOnNavigationBar()
            presenter.getSurveysQuestions(null)
        } else {
            // The section comes from SurveyDataManager rather than the bundle, so restoring
            // depends on that manager still holding it.
            val section = SurveyDataManager.section
            presenter.currentSectionId = section?.objectId
            presenter.currentQuestionId = savedInstanceState.getString("currentQuestionId")
            initViewAndStartSurvey()
            // This must run after initViewAndStartSurvey, because both scroll-type branches there
            // reset currentScrollPosition to 0; getInt falls back to 0 when the key was never
            // saved.
            presenter.currentScrollPosition = savedInstanceState.getInt("currentScrollPosition")
            val question = SurveyDataManager.getSurveyQuestionWithId(presenter.currentQuestionId)
            ViewUtils.runOnMainThread {
                updateProgress(question)
                binding.pageNavigationButtons.setCurrentDataObject(presenter.packType, question)
                presenter.currentScrollPosition?.let {pos ->
                    binding.viewPager.setCurrentItem(pos, true)
                    // scrollToPosition adds one when section info exists, so one is subtracted
                    // first: with section info, a saved pos of 4 becomes 3 and then lands back on
                    // item 4.
                    scrollToPosition(if(SectionInfoHolder.hasSectionInfo()) pos - 1 else pos)
                }
                showConfirmButtonIfNeeded()
            }
        }
        // The listener fires on every layout pass of the view tree, so the keyboard state is
        // re-reported after each relayout.
        binding.viewRoot.viewTreeObserver?.addOnGlobalLayoutListener { updateKeyboardState() }
    }

    override fun initViewAndStartSurvey() {
        binding.pageNavigationButtons.setLoadingSpinner(false)
        showConfirmButtonIfNeeded()
        updateProgress(null)

        // Records the section as in progress using the section's sequence number;
        // finishSectionSurveys later removes this record for the pack.
        presenter.currentSectionId?.let { sectionId ->
            SurveyDataManager.section?.sectionSequence?.let {
                SurveyDataManager.setSectionInProgress(this,
                    presenter.packId, sectionId ,it.toInt()
                )
            }
        }
        mediaCallbacks = object : GridAnswerListener{
            override fun onRequestPermissions(
                requestCode: Int, permissions: Array<String>?,
                resultCallback: (Boolean) -> Unit
            ) {
                requestPermission(requestCode, permissions, resultCallback)
            }

            override fun playVideo(file: File?) {
                playPreviewVideo(file)
            }

            override fun recordMedia(
                context: Context?,
                mediaType: String,
                referId: String?,
                participantId: String?,
                file: File?,
                maxRecordTime: Int,
                callback: (String?, String?, String?, Double?) -> Unit
            ) {
                // Nothing is shown when the context, refer id or file is missing, and any media
                // type other than video or voice is ignored.
                if(context == null || referId == null || file == null) return

                if(mediaType == "video"){
                    val dialog = VideoRecordDialog(referId, file, maxRecordTime, callback)
                    dialog.isCancelable = false
                    dialog.show(supportFragmentManager, VideoRecordDialog.TAG)
                    // Forces the pending show transaction to commit now, so the dialog is attached
                    // before this callback returns.
                    supportFragmentManager.executePendingTransactions()
                } else if(mediaType == "voice"){
                    val voiceDialog = QuestionRecordDialog(context, referId, participantId!!, file, maxRecordTime, callback)
                    voiceDialog.show()
                    voiceDialog.setOnDismissListener {
                        initDialogInProgress = false
                    }
                }
            }

            override fun startGridAnswers(question: SurveyQuestion2, position: Int) {
                val intent = Intent(this@MTKTalteNixActivity, MtkGridQuestionScrollActivity::class.java)
                intent.putExtra("questionId", question.objectId)
                intent.putExtra("position", position)
                // The request code 4997 pairs with the check in onActivityResult, which refreshes
                // the returned row when the grid screen reports RESULT_OK.
                startActivityForResult(intent, 4997)
            }
        }

        smoothScroller = object : LinearSmoothScroller(this){
            // SNAP_TO_START aligns the target item with the top of the list instead of scrolling
            // just far enough to reveal it.
            override fun getVerticalSnapPreference(): Int { return SNAP_TO_START }
        }

        if(presenter.scrollType == ScrollType.VERTICAL_SCROLL){
            // Both branches reset the saved position, so a restore has to re-read it from the
            // bundle afterwards.
            presenter.currentScrollPosition = 0

            verticalAdapter = SurveyAdapter(this, false, mediaCallbacks, getPermissionHelper()) {
                    question, pos ->
                presenter.currentQuestionId = question.objectId
                if(question.questionType == "video" || question.questionType == "voice")
                    // Media questions are rebound after an answer so their rows show the new
                    // recording state.
                    verticalAdapter?.notifyItemChanged(pos)
                if(SurveyDataManager.isInvalidQuestionCheckMode()){
                    // The holder is null when the row is not currently bound, and the safe cast
                    // then skips the recolouring.
                    val holder = binding.rvCellList.findViewHolderForAdapterPosition(pos) as SurveyQuestionViewHolder?
                    holder?.updateGuideLabelColor(applicationContext, question)
                }
                updateProgress(question)
                showConfirmButtonIfNeeded()
            }
            binding.rvCellList.adapter = verticalAdapter
            (binding.rvCellList.adapter as? SurveyAdapter)?.addDataAndSubmit()
            (binding.rvCellList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            val layoutManager = LinearLayoutManager(this)
            binding.rvCellList.layoutManager = layoutManager

            binding.confirmButton?.setOnClickListener { onConfirmButtonClick(it) }
            binding.prevSectionButton?.setOnClickListener { onPrevSectionButtonClick(it) }
            binding.rvCellList.addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if(newState == RecyclerView.SCROLL_STATE_IDLE){
                        val currentIndex = (binding.rvCellList.layoutManager as LinearLayoutManager)
                            .findFirstVisibleItemPosition()
                        val lastVisibleIndex = (binding.rvCellList.layoutManager as LinearLayoutManager)
                            .findLastVisibleItemPosition()
                        // The last visible index is what gets saved for restore, while the first
                        // visible item decides the progress title.
                        presenter.currentScrollPosition = lastVisibleIndex
                        if(currentIndex != RecyclerView.NO_POSITION){
                            val question =
                                (verticalAdapter?.getItemAtIndex(currentIndex) as? SurveyAdapter.ListItem)?.data
                            updateProgress(question)
                            val itemCount = binding.rvCellList.adapter?.itemCount ?: 0
                            // The confirm state is re-checked only near the end: with 10 items, a
                            // first visible index of 8 passes (10 <= 10) but 7 does not (10 <= 9
                            // fails).
                            if(itemCount <= currentIndex + 2) showConfirmButtonIfNeeded()
                        }
                    }
                }
            })
            binding.toolbarLayout.hideLoadingOnNavigationBar()
        } else if(presenter.scrollType == ScrollType.HORIZONTAL_PAGING){
            binding.rvCellList.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
            binding.pageNavigationButtons.visibility = View.VISIBLE
            binding.bottomButtonContainer?.visibility = View.GONE
            presenter.currentScrollPosition = 0

            pagerAdapter = SurveyAdapter(this, true, mediaCallbacks, getPermissionHelper()) {
                    question, pos ->
                presenter.currentQuestionId = question.objectId
                // Callbacks from pages other than the one on screen update only the current
                // question id and leave the toolbar and navigation buttons alone.
                if(binding.viewPager.currentItem == pos) {
                    if(question.questionType == "video" || question.questionType == "voice")
                        pagerAdapter?.notifyItemChanged(pos)
                    binding.pageNavigationButtons.setCurrentDataObject(presenter.packType, question)
                    updateProgress(question)
                }
            }
            binding.viewPager.adapter = pagerAdapter
            pagerAdapter?.addDataAndSubmit()
            // Swiping is disabled, so pages change only through moveToPage and scrollToPosition,
            // which keep the presenter's position and question id in step.
            binding.viewPager.isUserInputEnabled = false
            // Five callbacks in order: the previous-section dialog, previous page, next page, a
            // callback that confirms when its argument is the last survey item and otherwise
            // advances, and confirm with a spinner.
            binding.pageNavigationButtons.setSurveyButtonCallbacks(
                { showPrevSectionDialog() },
                { moveToPage(binding.viewPager.currentItem - 1) },
                { moveToPage(binding.viewPager.currentItem + 1) },
                { if(SurveyDataManager.isLastSurveyItem(it)) presenter.onClickConfirm()
                        else moveToPage(binding.viewPager.currentItem + 1) },
                {
                    binding.pageNavigationButtons.setLoadingSpinner(true)
                    presenter.onClickConfirm()
                }
            )
            // With section info, the first page is the info item rather than a question, so no
            // question is passed and the title falls back to 1 / total.
            if (SectionInfoHolder.hasSectionInfo()) {
                binding.pageNavigationButtons.setCurrentDataObject(presenter.packType, null)
                updateProgress(null)
            } else {
                binding.pageNavigationButtons.setCurrentDataObject(presenter.packType, SurveyDataManager.dataObjects?.firstOrNull())
                updateProgress(SurveyDataManager.dataObjects?.firstOrNull())
            }
            binding.toolbarLayout.hideLoadingOnNavigationBar()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 4997){
            if(resultCode == Activity.RESULT_OK && data != null){
                val questionId = data.getStringExtra("questionId")
                val position = data.getIntExtra("position", 0)
                val question = SurveyDataManager.getSurveyQuestionWithId(questionId)

                // Only the adapter that exists receives the notify; the other is null for this
                // scroll type.
                verticalAdapter?.notifyItemChanged(position)
                pagerAdapter?.notifyItemChanged(position)
                showConfirmButtonIfNeeded()

                if(presenter.scrollType == ScrollType.HORIZONTAL_PAGING)
                    binding.pageNavigationButtons.setCurrentDataObject(presenter.packType, question)
                updateProgress(question)
            }
        }
    }

    /**
     * Back presses go through the same confirmation as the toolbar navigation icon.
     */
    override fun onBackPressed() { showCancelConfirmation() }

    override fun onDestroy() {
        super.onDestroy()
        // KeyboardObserver is a shared object, so its listeners are cleared here when the activity
        // is destroyed.
        KeyboardObserver.clearListeners()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The guard avoids touching an uninitialized lateinit presenter; the scroll position is
        // written only when it is non-null.
        if (::presenter.isInitialized) {
            outState.putString("currentQuestionId", presenter.currentQuestionId)
            presenter.currentScrollPosition?.let { outState.putInt("currentScrollPosition", it) }
        }
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0)
    }

    override val context: Context get() = this

    override fun showConfirmButton() { binding.confirmButton?.visibility = View.VISIBLE }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout.
     */
    override fun hideConfirmButton() { binding.confirmButton?.visibility = View.INVISIBLE }

    override fun showLoadingIndicator() { binding.toolbarLayout.showLoadingOnNavigationBar() }

    override fun hideLoadingIndicator() { binding.toolbarLayout.hideLoadingOnNavigationBar() }

    override fun showUnexpectedErrorToast() {
        Toast.makeText(this, getString(StringRes.common_msg_unexpected_error), Toast.LENGTH_SHORT).show()
    }

    override fun scrollToPosition(idx: Int) {
        // Clears the loading spinner of whichever control started the confirm, since the presenter
        // calls this after confirming.
        if(presenter.scrollType == ScrollType.VERTICAL_SCROLL) binding.confirmButton?.hideLoadingSpinner()
        else binding.pageNavigationButtons.setLoadingSpinner(false)
        binding.confirmButton?.hideLoadingSpinner()
        // The section info item sits in front of the questions
        val position = if(SectionInfoHolder.hasSectionInfo()) idx + 1 else idx
        if(presenter.scrollType == ScrollType.HORIZONTAL_PAGING){
            binding.viewPager.setCurrentItem(position, true)
            // The target item is rebound after the move so it reflects the latest state.
            binding.viewPager.adapter?.notifyItemChanged(position)
        } else {
            smoothScroller?.targetPosition = position
            binding.rvCellList.layoutManager?.startSmoothScroll(smoothScroller)
            binding.rvCellList.adapter?.notifyItemChanged(position)
        }
    }
    override fun finishSectionSurveys(completionId: String?) {
        // An "inapp" pack shows a success toast and sets no result; other packs return the
        // completion id and pack id with RESULT_OK.
        if(presenter.packType == "inapp")
            ViewUtils.showToastMessage(this, TextResolver.get(this, "common_text_successfully_completed"), true)
        else {
            val data = Intent()
            data.putExtra("surveyCompletionId", completionId)
            data.putExtra("surveyPackId", presenter.packId)
            setResult(Activity.RESULT_OK, data)
        }
        SurveyDataManager.resetCompletionClass()
        // Removes the in-progress record that initViewAndStartSurvey stored for this pack.
        SurveyDataManager.removeSectionInProgress(this, presenter.packId)
        finish()
    }

    override fun finishSurveyWithError(e: Throwable) {
        // No result is set here, so the caller receives the default cancelled result.
        ViewUtils.showToastMessage(this, e.message, true)
        SurveyDataManager.resetCompletionClass()
        finish()
    }

    override fun finishInterviewQuestion(answer: List<Any?>) {
        val data = Intent()
        // The answer extras are added only for a non-empty list, yet RESULT_OK is returned in
        // every case.
        if(answer?.isEmpty() == false) {
            data.putExtra("interview_result_answer", answer as ArrayList<*>)
            data.putExtra("interview_result_type", "surveyQuestion")
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    @SuppressLint("SetTextI18n")
    fun updateProgress(question: Any?){
        // The title counts from a question's number, but the bar shows the share of valid answers:
        // 3 valid out of 8 gives 37.5, cut to 37.
        val total = SurveyDataManager.getAllQuestionCount()
        // Interview packs never show the count title.
        if(presenter.packType == "interview"){
            supportActionBar?.setDisplayShowTitleEnabled(false)
        } else {
            if(question == null){
                supportActionBar?.setDisplayShowTitleEnabled(true)
                binding.toolbarLayout.setTitleText("${1} / ${total}")
            } else {
                // Any object may be passed, including a non-question list item; when no closest
                // question is found, the title and bar are left as they were.
                val closestQuestion = SurveyDataManager.getClosestQuestion(question)
                closestQuestion?.let {
                    supportActionBar?.setDisplayShowTitleEnabled(true)
                    binding.toolbarLayout.setTitleText("${it.questionNumber} / ${total}")
                    binding.toolbarLayout.setProgressIndicatorProgress(
                        ((SurveyValidator.validAnswerObjectCount() / total.toFloat()) * 100).toInt()
                    )
                }
            }
        }
    }

    /**
     * A null rate leaves the bar unchanged.
     */
    override fun updateSurveyProgress(rate: Int?) {
        rate?.let { binding.toolbarLayout.setProgressIndicatorProgress(it) }
    }

    private fun showCancelConfirmation() {
        if(isSurveyRequired())
            return
        // If no question was engaged, the activity closes without asking.
        if(SurveyDataManager.didEngageAnyQuestions()){
            ConfirmDialogFragment()
                .setTitleText(resources.getString(StringRes.common_text_are_you_sure))
                .setBodyText(resources.getString(StringRes.common_msg_cancel_survey_confirm))
                .setConfirmBlock { finish() }
                .showWithContext(this)
        } else finish()
    }

    /**
     * Reads the same extra that getIntent writes; it defaults to false when absent.
     */
    private fun isSurveyRequired(): Boolean = intent.getBooleanExtra("EXTRA_IS_REQUIRED", false)

    private fun onConfirmButtonClick(v: View) {
        binding.confirmButton?.showLoadingSpinner()
        presenter.onClickConfirm()
    }

    private fun onPrevSectionButtonClick(v: View) {
        showPrevSectionDialog()
    }

    private fun showPrevSectionDialog() {
        // The warning text differs by scroll type, and the presenter goes back to the previous
        // section only after the user confirms.
        val message = if(presenter.scrollType == ScrollType.HORIZONTAL_PAGING)
            TextResolver.get(this, "common_survey_msg_previous_answers_deleted_one_question_per_page")
        else
            TextResolver.get(this, "common_survey_msg_previous_answers_deleted_scroll_view")
        ConfirmDialogFragment()
            .setBodyText(message)
            .addCancelButtonText(TextResolver.cancel(this))
            .setConfirmBlock { presenter.onClickPrevSection() }
            .showWithContext(this)
    }

    private fun onNavigationClick(v: View) { showCancelConfirmation() }

    private fun showConfirmButtonIfNeeded(){
        // Pager mode uses the page navigation buttons instead, so the bottom container stays
        // hidden there.
        if(presenter.scrollType == ScrollType.HORIZONTAL_PAGING) return
        val showConfirm = SurveyDataManager.canShowConfirmButtonOnScrollSurvey()
        val showPrevSection = SurveyDataManager.canShowBackToPrevSectionButtonOnScrollSurvey()

        if(!showPrevSection && !showConfirm)
            binding.bottomButtonContainer?.visibility = View.GONE
        else {
            // When the container is shown, the confirm button is always visible; showConfirm
            // controls only its enabled state, applied after a 0.3 delay through ViewUtils.
            binding.bottomButtonContainer?.visibility = View.VISIBLE
            showConfirmButton()
            binding.prevSectionButton?.visibility = if(showPrevSection) View.VISIBLE else View.GONE
        }
        binding.confirmButton?.hideLoadingSpinner()
        ViewUtils.runAfterDelay(0.3F){ binding.confirmButton?.isEnabled = showConfirm}
    }

    // A large gap between the root view and the visible frame means the keyboard is open
    private fun updateKeyboardState() {
        // The visible frame's height is compared in raw pixels against a fixed 300: a 2000 px root
        // with a 1200 px visible frame gives 800, so the keyboard counts as shown.
        val r = Rect()
        binding.viewRoot.getWindowVisibleDisplayFrame(r)
        val heightDiff = binding.viewRoot.rootView.height - (r.bottom - r.top)
        if (heightDiff > 300) KeyboardObserver.onShow(true) else KeyboardObserver.onShow(false)
    }

    private fun moveToPage(newIndex: Int) {
        // Out-of-range indices do nothing: with 5 pages, -1 and 5 are rejected, and a missing
        // adapter counts as 0 pages.
        if (newIndex >= 0 && newIndex < (pagerAdapter?.itemCount ?: 0)) {
            // Items that are not ListItem, such as a non-question entry, stop the move before any
            // state changes.
            val item = pagerAdapter?.getItemAtIndex(newIndex) as? SurveyAdapter.ListItem ?: return
            binding.viewPager.setCurrentItem(newIndex, true)
            presenter.currentScrollPosition = newIndex
            binding.pageNavigationButtons.setCurrentDataObject(presenter.packType, item.data)
            // The question id is set only for BaseObject data and becomes null otherwise.
            presenter.currentQuestionId = (item.data as? BaseObject)?.objectId
            updateProgress(item.data)
        }
    }

    companion object {
        /**
         * Builds the launch intent; packType defaults to "survey" and the scroll type to
         * HORIZONTAL_PAGING.
         */
        fun getIntent(
            context: Context, packType: String?, participantId: String? = null,
            surveyPackId: String? = null, sectionIdInProgress: String? = null,
            surveyQuestionId: String? = null, scrollType: ScrollType? = ScrollType.HORIZONTAL_PAGING, isRequired: Boolean = false): Intent {
            val intent = Intent(context, MTKTalteNixActivity::class.java)
            // CLEAR_TOP brings an existing instance to the front and clears the activities above
            // it instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("packType", packType ?: "survey")
            // The scroll type is passed as its enum ordinal, so reading it back depends on
            // ScrollType's declaration order.
            intent.putExtra("EXTRA_SCROLL_TYPE", scrollType?.ordinal!!)
            // The optional ids are added only when non-null, so a reader sees the key as absent
            // rather than holding null.
            participantId?.let { intent.putExtra("EXTRA_PARTICIPANT_ID", it) }
            surveyPackId?.let {  intent.putExtra("EXTRA_SURVEYPACK_ID", it) }
            sectionIdInProgress?.let { intent.putExtra("EXTRA_SURVEY_SECTION_ID_IN_PROGRESS", it) }
            surveyQuestionId?.let {  intent.putExtra("EXTRA_SURVEYQUESTION_ID", it) }
            intent.putExtra("EXTRA_IS_REQUIRED", isRequired)
            return intent
        }
    }
}
