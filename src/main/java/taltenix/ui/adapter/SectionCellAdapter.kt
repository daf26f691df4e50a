/*
 * Shows one survey section as a scrolling list of cells: an optional section header, then question
 * and asset cells. addDataAndSubmit builds the list of Item wrappers off the main thread from
 * SurveyDataManager and hands it to ListAdapter, which diffs it against the current list using
 * DiffCallback. For each position, getItemViewType turns the wrapped model and its question type
 * string into an integer view type. onCreateViewHolder uses that integer to build the matching
 * holder, and onBindViewHolder uses it to cast the holder and bind the model. Most question
 * holders report answers through the constructor's callback, together with the question's current
 * list position.
 */
package taltenix.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.cloud.SurveyDataManager
import app.grid.GridAnswerListener
import app.kmm.util.QuestionGuide
import app.media.helper.MediaPicker
import app.res.ColorResources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.KmmSectionAsset
import model.KmmSurveyQuestion
import model.KmmSurveySection
import survey.ui.ChoiceQuestionViewHolder
import survey.ui.ConstantSumViewHolder
import survey.ui.GridQuestionViewHolder
import survey.ui.HeaderOnlyView
import survey.ui.ImageUploadViewHolder
import survey.ui.LikertQuestionHolder
import survey.ui.MultipleChoiceViewHolder
import survey.ui.OpenEndQuestionViewHolder
import survey.ui.QuestionViewHolder
import survey.ui.QuestionViewHolder2
import survey.ui.RangeQuestionViewHolder
import survey.ui.RankOrderView
import survey.ui.SmileyRangeView
import survey.ui.TextQuestionViewHolder
import survey.ui.VideoQuestionViewHolder
import survey.ui.VoiceRecordViewHolder

/**
 * useViewPager picks the holder layout in adjustHolderLayout, isCompactMode is copied onto every
 * QuestionViewHolder when it is created, and callback receives the answered question and its
 * adapter position.
 */
class SectionCellAdapter(
    val activity: Activity,
    val useViewPager: Boolean,
    val isCompactMode: Boolean,
    val otherListeners: GridAnswerListener?,
    val mediaPicker: MediaPicker,
    val callback: ((question: KmmSurveyQuestion, index: Int) -> Unit)?,
) : ListAdapter<SectionCellAdapter.Item, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * Same as the primary constructor, with compact mode off.
     */
    constructor(
        activity: Activity,
        useViewPager: Boolean,
        otherListeners: GridAnswerListener?,
        mediaPicker: MediaPicker,
        callback: ((question: KmmSurveyQuestion, index: Int) -> Unit)?,
    ) : this(activity, useViewPager, false, otherListeners, mediaPicker, callback)

    /**
     * Building the item list runs in this scope on Dispatchers.Default, and submitList is switched
     * back to Dispatchers.Main inside addDataAndSubmit.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Wraps the three model types the list can hold, so that diffing and view-type dispatch can
     * work on one type.
     */
    sealed class Item {
        data class Section(val section: KmmSurveySection) : Item() {
            /**
             * Creating any Item throws NullPointerException if the model's objectId is null, so
             * every model shown must already have an id.
             */
            override val id = section.objectId!!
            override val data = section
        }

        data class Question(val question: KmmSurveyQuestion) : Item() {
            override val id = question.objectId!!
            override val data = question
        }

        data class Asset(val asset: KmmSectionAsset) : Item() {
            override val id = asset.objectId!!
            override val data = asset
        }

        // getItemViewType dispatches on data, and DiffCallback compares it to detect changed
        // content.
        abstract val data: Any
        abstract val id: String
    }

    // Without a view pager the holder is padded and recolored; with one it fills the page.
    private fun adjustHolderLayout(holder: RecyclerView.ViewHolder): RecyclerView.ViewHolder {
        if (!useViewPager) {
            (holder as QuestionViewHolder).scrollView?.setPadding(0, 0, 0, 0)
            // The header cell keeps its own background, and only the other cells get the common
            // base color.
            if (holder !is HeaderOnlyView) {
                holder.mainContainer?.changeBGColorTo(activity.resources.getColor(ColorResources.mtk_common_base3BackgroundColor))
            }
        }
        else {
            (holder as? QuestionViewHolder)?.let {
                // Assigning the params back through the setter is what makes the view lay out
                // again at full page size.
                val layoutParams = it.view.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                it.view.layoutParams = layoutParams
                return it
            }
        }
        return holder
    }

    fun addDataAndSubmit() {
        scope.launch {
            // mapNotNull keeps only questions and assets in their original order. If dataObjects
            // is null, nothing is submitted and the current list stays as it is.
            SurveyDataManager.dataObjects?.mapNotNull {
                when(it) {
                    is KmmSurveyQuestion -> Item.Question(it)
                    is KmmSectionAsset -> Item.Asset(it)
                    else -> null
                }
            }?.let {
                var resultList = it
                // When section info exists, the header is put at index 0 and shifts every question
                // down by one. For example, [q1, asset, q2] becomes header 0, q1 1, asset 2, q2 3,
                // so q1's callback reports index 1. In this case SurveyDataManager.section must be
                // non-null.
                if (QuestionGuide.hasSectionInfo()) {
                    val section = Item.Section(SurveyDataManager.section!!)
                    resultList = listOf(section) + it
                }
                // ListAdapter computes the diff in the background but expects submitList to be
                // called on the main thread.
                withContext(Dispatchers.Main) {
                    submitList(resultList)
                }
            }
        }
    }

    /**
     * Returns null for an index outside the current list, where getItem would throw.
     */
    fun getItemAtIndex(index: Int) : Any? = try {
        getItem(index)
    }
    catch (t: Throwable) {
        null
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when(item.data) {
            is KmmSurveyQuestion -> {
                // A questionType that matches none of the companion strings throws
                // IllegalArgumentException. This happens during layout, so every question type in
                // the data must be listed here.
                when((item.data as KmmSurveyQuestion).questionType) {
                    QUESTION_MULTIPLE_CHOICE -> {
                        // Only an explicit true selects the wheel holder. A null rule, a null
                        // wheelType or false all fall back to the plain multiple-choice holder.
                        if ((item.data as KmmSurveyQuestion).question?.multipleChoiceRule?.wheelType == true) {
                            MULTIPLE_CHOICE_WHEEL_VIEW_HOLDER_VIEW_TYPE
                        }
                        else {
                            MULTIPLE_CHOICE_VIEW_HOLDER_VIEW_TYPE
                        }
                    }
                    QUESTION_VOICE -> VOICE_VIEW_HOLDER_VIEW_TYPE
                    QUESTION_VIDEO -> VIDEO_VIEW_HOLDER_VIEW_TYPE
                    QUESTION_FILL_BLANK -> FILL_BLANK_VIEW_HOLDER_VIEW_TYPE
                    QUESTION_OPEN_END -> OPEN_END_VIEW_HOLDER_VIEW_TYPE
                    QUESTION_RANK_ORDER -> RANK_ORDER_VIEW_HOLDER_VIEW_TYPE
                    QUESTION_RANGE -> RANGE_VIEW_HOLDER_VIEW_TYPE
                    QUESTION_LIKERT -> LIKERT_VIEW_HOLDER_VIEW_TYPE
                    QUESTION_SMILEY -> SMILEY_VIEW_HOLDER_VIEW_TYPE
                    QUESTION_GRID -> GRID_VIEW_HOLDER_VIEW_TYPE
                    QUESTION_IMAGE_UPLOAD -> IMAGE_VIEW_HOLDER_VIEW_TYPE
                    QUESTION_INFO -> QUESTION_INFO_VIEW_HOLDER_VIEW_TYPE
                    else -> throw IllegalArgumentException("Wrong type of file")
                }
            }
            is KmmSurveySection -> HEADER_ONLY_VIEW_HOLDER_VIEW_TYPE
            is KmmSectionAsset -> ASSET_VIEW_HOLDER_VIEW_TYPE
            else -> {
                // Unreachable for items built by addDataAndSubmit, since Item holds only sections,
                // questions and assets.
                throw IllegalArgumentException("Wrong type of file")
            }
        }
    }

    /**
     * bindingAdapterPosition follows inserts and moves made after binding. For example, an item
     * bound at 3 reports 4 once a row is inserted above it. It is NO_POSITION (-1) while the
     * holder is detached or its item has been removed, and then the bind-time position is used.
     */
    private fun currentIndex(holder: RecyclerView.ViewHolder, position: Int): Int =
        holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: position

    /**
     * Every question callback reports the item's current adapter position, falling back to the
     * position captured at bind time when the holder has none.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the item at this position, so it matches the integer that
        // onCreateViewHolder used to build this holder.
        when (getItemViewType(position)) {
            MULTIPLE_CHOICE_VIEW_HOLDER_VIEW_TYPE -> {
                (holder as MultipleChoiceViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion){
                    callback?.invoke(it,currentIndex(holder, position))
                }
            }
            MULTIPLE_CHOICE_WHEEL_VIEW_HOLDER_VIEW_TYPE -> {
                (holder as ChoiceQuestionViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion){
                    callback?.invoke(it,currentIndex(holder, position))
                }
            }
            OPEN_END_VIEW_HOLDER_VIEW_TYPE -> {
                (holder as OpenEndQuestionViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion){
                    callback?.invoke(it,currentIndex(holder, position))
                }
            }
            RANK_ORDER_VIEW_HOLDER_VIEW_TYPE -> {
                (holder as RankOrderView).onBind(activity, getItem(position).data as KmmSurveyQuestion){
                    callback?.invoke(it,currentIndex(holder, position))
                }
            }
            FILL_BLANK_VIEW_HOLDER_VIEW_TYPE -> {
                (holder as ConstantSumViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion){
                    callback?.invoke(it,currentIndex(holder, position))
                }
            }
            RANGE_VIEW_HOLDER_VIEW_TYPE -> {
                (holder as RangeQuestionViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion){
                    callback?.invoke(it,currentIndex(holder, position))
                }
            }
            LIKERT_VIEW_HOLDER_VIEW_TYPE -> {
                (holder as LikertQuestionHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion){
                    callback?.invoke(it,currentIndex(holder, position))
                }
            }
            SMILEY_VIEW_HOLDER_VIEW_TYPE -> {
                (holder as SmileyRangeView).onBind(activity, getItem(position).data as KmmSurveyQuestion){
                    callback?.invoke(it,currentIndex(holder, position))
                }
            }
            // The grid holder gets no callback. It receives otherListeners and the position
            // captured at bind time, which is not updated if items move later.
            GRID_VIEW_HOLDER_VIEW_TYPE -> {
                (holder as GridQuestionViewHolder).onBind(activity, otherListeners, getItem(position).data as KmmSurveyQuestion, position)
            }
            IMAGE_VIEW_HOLDER_VIEW_TYPE -> {
                (holder as ImageUploadViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion, mediaPicker){
                    callback?.invoke(it,currentIndex(holder, position))
                }
            }
            VOICE_VIEW_HOLDER_VIEW_TYPE -> {
                (holder as VoiceRecordViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion, otherListeners){
                    callback?.invoke(it,currentIndex(holder, position))
                }
            }
            VIDEO_VIEW_HOLDER_VIEW_TYPE -> {
                (holder as VideoQuestionViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion, otherListeners){
                    callback?.invoke(it,currentIndex(holder, position))
                }
            }
            // Asset, header and info cells are display-only and are bound without any callback.
            ASSET_VIEW_HOLDER_VIEW_TYPE -> {
                (holder as TextQuestionViewHolder).onBind(activity, getItem(position).data as KmmSectionAsset)
            }
            HEADER_ONLY_VIEW_HOLDER_VIEW_TYPE -> {
                (holder as HeaderOnlyView).onBind(activity, getItem(position).data as KmmSurveySection)
            }
            QUESTION_INFO_VIEW_HOLDER_VIEW_TYPE -> {
                (holder as QuestionViewHolder2).onBind(activity, getItem(position).data as KmmSurveyQuestion)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every holder is built through its class's from(parent) and then passed through
        // adjustHolderLayout. A view type not listed here throws ClassCastException.
        return when (viewType) {
            MULTIPLE_CHOICE_VIEW_HOLDER_VIEW_TYPE -> {
                adjustHolderLayout(MultipleChoiceViewHolder.from(parent))
            }
            MULTIPLE_CHOICE_WHEEL_VIEW_HOLDER_VIEW_TYPE -> {
                adjustHolderLayout(ChoiceQuestionViewHolder.from(parent))
            }
            OPEN_END_VIEW_HOLDER_VIEW_TYPE -> {
                adjustHolderLayout(OpenEndQuestionViewHolder.from(parent))
            }
            RANK_ORDER_VIEW_HOLDER_VIEW_TYPE -> {
                adjustHolderLayout(RankOrderView.from(parent))
            }
            FILL_BLANK_VIEW_HOLDER_VIEW_TYPE -> {
                adjustHolderLayout(ConstantSumViewHolder.from(parent))
            }

            RANGE_VIEW_HOLDER_VIEW_TYPE -> {
                adjustHolderLayout(RangeQuestionViewHolder.from(parent))
            }

            LIKERT_VIEW_HOLDER_VIEW_TYPE -> {
                adjustHolderLayout(LikertQuestionHolder.from(parent))
            }

            SMILEY_VIEW_HOLDER_VIEW_TYPE -> {
                adjustHolderLayout(SmileyRangeView.from(parent))
            }

            GRID_VIEW_HOLDER_VIEW_TYPE -> {
                adjustHolderLayout(GridQuestionViewHolder.from(parent))
            }

            IMAGE_VIEW_HOLDER_VIEW_TYPE -> {
                adjustHolderLayout(ImageUploadViewHolder.from(parent))
            }

            VOICE_VIEW_HOLDER_VIEW_TYPE -> {
                adjustHolderLayout(VoiceRecordViewHolder.from(parent))
            }

            VIDEO_VIEW_HOLDER_VIEW_TYPE -> {
                adjustHolderLayout(VideoQuestionViewHolder.from(parent))
            }

            ASSET_VIEW_HOLDER_VIEW_TYPE -> {
                adjustHolderLayout(TextQuestionViewHolder.from(parent))
            }

            HEADER_ONLY_VIEW_HOLDER_VIEW_TYPE -> {
                adjustHolderLayout(HeaderOnlyView.from(parent))
            }

            QUESTION_INFO_VIEW_HOLDER_VIEW_TYPE -> {
                adjustHolderLayout(QuestionViewHolder2.from(parent))
            }

            else -> throw ClassCastException("Unknown viewType $viewType")
        }.also {
            (it as? QuestionViewHolder)?.compactMode = isCompactMode
        }
    }

    /**
     * Lets ListAdapter tell moved or updated cells from ones that were added or removed.
     */
    class DiffCallback : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
            // Two items are the same row when their objectIds match, even if they wrap different
            // model types.
            return oldItem.id == newItem.id
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
            // Compares the wrapped models with their equals. The lint suppression is needed
            // because data is typed as Any.
            return oldItem.data == newItem.data
        }
    }

    companion object {
        /**
         * Each view type must map to exactly one holder class, because RecyclerView recycles
         * holders by this integer.
         */
        private const val HEADER_ONLY_VIEW_HOLDER_VIEW_TYPE = 0
        private const val ASSET_VIEW_HOLDER_VIEW_TYPE = 1
        private const val MULTIPLE_CHOICE_VIEW_HOLDER_VIEW_TYPE = 3
        private const val OPEN_END_VIEW_HOLDER_VIEW_TYPE = 4
        private const val RANK_ORDER_VIEW_HOLDER_VIEW_TYPE = 5
        private const val RANGE_VIEW_HOLDER_VIEW_TYPE = 6
        private const val LIKERT_VIEW_HOLDER_VIEW_TYPE = 7
        private const val SMILEY_VIEW_HOLDER_VIEW_TYPE = 8
        private const val GRID_VIEW_HOLDER_VIEW_TYPE = 9
        private const val IMAGE_VIEW_HOLDER_VIEW_TYPE = 10
        private const val VIDEO_VIEW_HOLDER_VIEW_TYPE = 13
        private const val VOICE_VIEW_HOLDER_VIEW_TYPE = 14
        private const val FILL_BLANK_VIEW_HOLDER_VIEW_TYPE = 15
        private const val MULTIPLE_CHOICE_WHEEL_VIEW_HOLDER_VIEW_TYPE = 16
        private const val QUESTION_INFO_VIEW_HOLDER_VIEW_TYPE = 17

        /**
         * These are matched exactly and case-sensitively against KmmSurveyQuestion.questionType in
         * getItemViewType.
         */
        private const val QUESTION_MULTIPLE_CHOICE = "multipleChoice"
        private const val QUESTION_VOICE = "voice"
        private const val QUESTION_VIDEO = "video"
        private const val QUESTION_FILL_BLANK = "fillBlank"
        private const val QUESTION_OPEN_END = "openEnd"
        private const val QUESTION_RANK_ORDER = "rankOrder"
        private const val QUESTION_RANGE = "range"
        private const val QUESTION_LIKERT = "likert"
        private const val QUESTION_SMILEY = "smiley"
        private const val QUESTION_GRID = "grid"
        private const val QUESTION_IMAGE_UPLOAD = "imageUpload"
        private const val QUESTION_INFO = "info"
    }
}
