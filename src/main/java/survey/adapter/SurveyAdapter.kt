/*
 * Turns the survey data held by SurveyDataManager into a diffed RecyclerView list of questions,
 * section assets and an optional section header, and builds and binds a view holder for each
 * entry. addDataAndSubmit wraps the raw objects in ListItem off the main thread and submits the
 * list on the main thread. getItemViewType gives each item an integer code from its class and
 * question type. onCreateViewHolder and onBindViewHolder switch on that same code to build and
 * bind the matching holder, so the three switches must be kept in step. prepareViewHolder styles
 * each new holder for scrolling or paged display, and DiffCallback matches items by objectId.
 */
package survey.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.alerts.SurveyGuide
import app.survey.GridAnswerListener
import app.media.PhotoPicker
import app.network.SurveyDataManager
import app.res.ColorResources as ColorRes
import app.survey.likert.SurveyQuestionViewHolder as BaseScrollSurveyViewHolder
import app.survey.likert.ChoiceQuestionViewHolder
import app.survey.likert.ConstantSumViewHolder
import app.survey.likert.GridViewHolder
import app.survey.likert.HeaderOnlyViewHolder
import app.survey.likert.ImageQuestionViewHolder
import app.survey.likert.InfoQuestionViewHolder
import app.survey.likert.LikertQuestionViewHolder
import app.survey.likert.MultipleChoiceViewHolder
import app.survey.likert.OpenEndViewHolder
import app.survey.likert.RangeViewHolder
import app.survey.likert.RankOrderViewHolder
import app.survey.likert.SmileyViewHolder
import app.survey.likert.TextQuestionViewHolder
import app.survey.likert.VideoQuestionViewHolder
import app.survey.likert.VoiceQuestionViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.KmmSectionAsset
import model.KmmSurveyQuestion
import model.KmmSurveySection

@Suppress("UNCHECKED_CAST")
class SurveyAdapter(val activity: Activity,
                    val useViewPager: Boolean,
                    val isCompactMode: Boolean,
                    val otherListeners: GridAnswerListener?,
                    val mediaPicker: PhotoPicker?,
                    val callback: ((KmmSurveyQuestion, Int) -> Unit)?) : ListAdapter<SurveyAdapter.ListItem, RecyclerView.ViewHolder>(
    SurveyAdapter.DiffCallback()
) {
    /**
     * Coroutines launched here run on the Default dispatcher, so any UI work inside them has to
     * switch back to Main.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Convenience constructor that turns compact mode off; unlike the primary constructor it needs
     * a non-null mediaPicker.
     */
    constructor(activity: Activity, useViewPager: Boolean, otherListeners: GridAnswerListener?, mediaPicker: PhotoPicker, callback: ((KmmSurveyQuestion, Int) -> Unit)?) : this(activity, useViewPager, false, otherListeners, mediaPicker, callback)

    companion object

    /**
     * In scrolling mode the cast has no "?", so every holder built must extend
     * BaseScrollSurveyViewHolder or a ClassCastException is thrown. In pager mode the "as?" cast
     * skips holders of other types.
     */
    private fun prepareViewHolder(holder: RecyclerView.ViewHolder): RecyclerView.ViewHolder {
        if (!useViewPager) {
            (holder as BaseScrollSurveyViewHolder).apply {
                scrollView?.setPadding(0, 0, 0, 0)
                if (holder !is HeaderOnlyViewHolder) {
                    // Header holders keep their own background; every other holder gets the common
                    // base background colour.
                    mainContainer?.changeBGColorTo(activity.getColor(ColorRes.mtk_common_base3BackgroundColor))
                }
            }
        } else {
            (holder as? BaseScrollSurveyViewHolder)?.apply {
                // Both dimensions are set to MATCH_PARENT so each page fills the pager. The params
                // are assigned back so the view takes up the new size.
                view.layoutParams.also { lParam ->
                    lParam.width = ViewGroup.LayoutParams.MATCH_PARENT
                    lParam.height = ViewGroup.LayoutParams.MATCH_PARENT
                    view.layoutParams = lParam
                }
            }
        }
        return holder
    }

    /**
     * Does nothing when dataObjects is null. Objects that are neither questions nor assets are
     * dropped by mapNotNull. For example, [Q1, A1, "x"] with section info present becomes
     * [Section, Question(Q1), Asset(A1)].
     */
    fun addDataAndSubmit() {
        scope.launch {
            SurveyDataManager.dataObjects?.mapNotNull {
                when (it) {
                    is KmmSurveyQuestion -> ListItem.Question(it)
                    is KmmSectionAsset -> ListItem.Asset(it)
                    else -> null
                }
            }?.let {
                // The header goes first only when SurveyGuide reports section info; in that case
                // SurveyDataManager.section must be non-null, or "!!" throws.
                val list = if (SurveyGuide.hasSectionInfo()) listOf(ListItem.Section(SurveyDataManager.section!!)) + it else it
                // submitList is called on the main thread, and ListAdapter diffs the new list
                // against the current one through DiffCallback.
                withContext(Dispatchers.Main) {
                    submitList(list)
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when the index is out of range or the lookup fails in any
     * other way.
     */
    fun getItemAtIndex(index: Int): Any? = try {
        getItem(index)
    } catch (err: Throwable) {
        null
    }

    override fun getItemViewType(position: Int): Int {
        val listItem = getItem(position)

        return when {
            (listItem.data is KmmSurveyQuestion) -> {
                // The questionType string picks the code. No type maps to 2, 11 or 12, and any
                // unlisted string throws, which means it cannot be shown.
                when ((listItem.data as KmmSurveyQuestion).questionType) {
                    "multipleChoice" -> {
                        // A multiple-choice question with wheelType true gets code 16 and a
                        // ChoiceQuestionViewHolder. If wheelType is false or null it gets code 3
                        // and a MultipleChoiceViewHolder.
                        if ((listItem.data as KmmSurveyQuestion).question?.multipleChoiceRule?.wheelType == true) {
                            16
                        } else {
                            3
                        }
                    }

                    "openEnd" -> 4
                    "rankOrder" -> 5
                    "range" -> 6
                    "likert" -> 7
                    "smiley" -> 8
                    "grid" -> 9
                    "imageUpload" -> 10
                    "video" -> 13
                    "voice" -> 14
                    "fillBlank" -> 15
                    "info" -> 17
                    else -> throw IllegalArgumentException("Wrong type of file")
                }
            }

            (listItem.data is KmmSurveySection) -> 0
            (listItem.data is KmmSectionAsset) -> 1
            else -> throw IllegalArgumentException("Wrong type of file")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is worked out again to choose the cast, so it must match the code that
        // created this holder. Each lambda passes the question back to callback together with the
        // position it had at bind time.
        when (getItemViewType(position)) {
            0 -> (holder as HeaderOnlyViewHolder).onBind(activity, getItem(position).data as KmmSurveySection)
            1 -> (holder as InfoQuestionViewHolder).onBind(activity, getItem(position).data as KmmSectionAsset)
            3 -> (holder as MultipleChoiceViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion) {
                callback?.invoke(it, position)
            }

            4 -> (holder as OpenEndViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion) {
                callback?.invoke(it, position)
            }

            5 -> (holder as RankOrderViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion) {
                callback?.invoke(it, position)
            }

            6 -> (holder as RangeViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion) {
                callback?.invoke(it, position)
            }

            7 -> (holder as LikertQuestionViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion) {
                callback?.invoke(it, position)
            }

            8 -> (holder as SmileyViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion) {
                callback?.invoke(it, position)
            }

            // Grid holders get otherListeners and the position directly and never invoke callback.
            9 -> (holder as GridViewHolder).onBind(activity, otherListeners, getItem(position).data as KmmSurveyQuestion, position)
            // When mediaPicker is null, image-upload holders are left unbound.
            10 -> mediaPicker?.let {
                (holder as ImageQuestionViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion, mediaPicker) {
                    callback?.invoke(it, position)
                }
            }

            13 -> (holder as VideoQuestionViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion, otherListeners) {
                callback?.invoke(it, position)
            }

            14 -> (holder as VoiceQuestionViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion, otherListeners) {
                // The voice holder's lambda argument is nullable, and "!!" throws if it is null.
                callback?.invoke(it!!, position)
            }

            15 -> (holder as ConstantSumViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion) {
                callback?.invoke(it, position)
            }

            16 -> (holder as ChoiceQuestionViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion) {
                callback?.invoke(it, position)
            }

            // Code 17 is an info-type question; code 1 is a section asset. Both use info-style
            // holders, but this one is bound without any callback.
            17 -> (holder as TextQuestionViewHolder).onBind(activity, getItem(position).data as KmmSurveyQuestion)
        }
    }

    /**
     * Each holder is passed through prepareViewHolder before it is returned, so layout and
     * background follow useViewPager.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            0 -> {
                prepareViewHolder(HeaderOnlyViewHolder.from(parent))
            }

            1 -> {
                prepareViewHolder(InfoQuestionViewHolder.from(parent))
            }

            3 -> { // Multiple choice
                prepareViewHolder(MultipleChoiceViewHolder.from(parent))
            }

            4 -> { // OpenEnd
                prepareViewHolder(OpenEndViewHolder.from(parent))
            }

            5 -> { // RankOrder
                prepareViewHolder(RankOrderViewHolder.from(parent))
            }

            6 -> { // Range
                prepareViewHolder(RangeViewHolder.from(parent))
            }

            7 -> { // Likert
                prepareViewHolder(LikertQuestionViewHolder.from(parent))
            }

            8 -> {
                prepareViewHolder(SmileyViewHolder.from(parent))
            }

            9 -> { // Grid
                prepareViewHolder(GridViewHolder.from(parent))
            }

            10 -> {
                prepareViewHolder(ImageQuestionViewHolder.from(parent))
            }

            13 -> { // Video
                prepareViewHolder(VideoQuestionViewHolder.from(parent))
            }

            14 -> { // Voice
                prepareViewHolder(VoiceQuestionViewHolder.from(parent))
            }

            15 -> { // FillBlank
                prepareViewHolder(ConstantSumViewHolder.from(parent))
            }

            16 -> { // ChoiceQuestion
                prepareViewHolder(ChoiceQuestionViewHolder.from(parent))
            }

            17 -> { // Info
                prepareViewHolder(TextQuestionViewHolder.from(parent))
            }

            else -> {
                // Thrown for any code that getItemViewType never produces.
                throw ClassCastException("Unknown viewType ${viewType}")
            }
        }

        // Compact mode is applied only to holders that extend the base scroll holder.
        if (holder is BaseScrollSurveyViewHolder) holder.compactMode = isCompactMode
        return holder
    }

    class DiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(
            oldItem: ListItem, newItem: ListItem
        ): Boolean {
            // Two items count as the same entry when their objectIds match, whatever their class.
            return oldItem.id == newItem.id
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(
            oldItem: ListItem, newItem: ListItem
        ): Boolean {
            // Contents are compared with the wrapped model object's equals, so a change that
            // equals does not see does not trigger a rebind.
            return oldItem.data == newItem.data
        }
    }

    /**
     * Wraps each kind of entry so the diff and the view-type switch can reach its model object and
     * its id in the same way.
     */
    sealed class ListItem {
        abstract val data: Any
        abstract val id: String

        data class Question(val question: KmmSurveyQuestion) : ListItem() {
            /**
             * objectId must be non-null, or building the item throws. In addDataAndSubmit that
             * exception leaves the mapping before submitList is reached, so no list is submitted.
             */
            override val id = question.objectId!!
            override val data = question
        }

        data class Asset(val asset: KmmSectionAsset) : ListItem() {
            /**
             * The same non-null objectId rule applies to assets.
             */
            override val id = asset.objectId!!
            override val data = asset
        }

        data class Section(val section: KmmSurveySection) : ListItem() {
            /**
             * The same rule applies to the section header; its id takes part in the diff like any
             * other item's.
             */
            override val id = section.objectId!!
            override val data = section
        }
    }
}
