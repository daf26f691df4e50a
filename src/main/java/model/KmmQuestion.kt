/*
 * Models one survey question: its text, its choices and its per-type rules, and builds two views
 * of the choices whenever an instance is constructed. The init block fills shuffledChoices and
 * choiceTextArray from choices. Those var fields keep their constructor values only when choices
 * is null, or, for shuffledChoices, when no shuffle flag is set. The autocomplete helpers read the
 * open-end rule only. The profile visibility check reads the current pack from SurveyDataManager,
 * so its answer depends on whichever pack is set there at call time.
 */
package model

import app.network.SurveyDataManager
import app.network.CampaignStore as ThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class KmmQuestion(
    val section: KmmSurveySection? = null,
    val required: Boolean = true,
    var questionType: String? = null,
    val text: String? = null,
    val localizedText: LocalizedStrings? = null,
    val rowText: String? = null,
    val localizedRowText: LocalizedStrings? = null,
    val choices: List<Choice>? = null,
    var shuffledChoices: List<Choice>? = null,
    val surveyPack: SurveyPack? = null,
    val multipleChoiceRule: KmmRule? = null,
    val rangeRule: KmmRule? = null,
    val rankOrderRule: KmmRule? = null,
    val openEndRule: KmmRule? = null,
    val gridRule: KmmRule? = null,
    val recordingRule: KmmRule? = null,
    val fillBlankRule: KmmRule? = null,
    val createAt: String? = null,
    val dependency: Dependency? = null,
    val branchLogic: List<BranchLogic>? = null,
    val customQuestionNumber: String? = null,
    val attachedImageURL: String? = null,
    val attachedImageSize: List<Int>? = null,
    val attachedVideoURL: String? = null,
    val attachedVideoThumbnailURL: String? = null,
    var choiceTextArray: List<String>? = null,
    val sectionBranchLogic: List<KmmSectionSequence>? = null,
    val internalUse: Boolean = false
): ParseObject() {
    init {
        // Initialize shuffled choices if needed
        if (choices != null) {
             // Either rule's flag turns shuffling on. A new random order is drawn in each
             // instance, including those made by copy(), so two copies of one question can order
             // their choices differently.
             val shouldShuffle = rankOrderRule?.shuffleOrder == true || multipleChoiceRule?.shuffleOrder == true
             val sourceChoices = if (shouldShuffle) choices else null
             if (sourceChoices != null) {
                 shuffledChoices = sourceChoices.shuffled()
             }
        }
        // Collect the localized text of every choice
        if (choices != null) {
            val list = ArrayList<String>()
            for (c in choices) {
                // Choices whose localizedChoiceText is null are skipped, so this list can be
                // shorter than choices and its indexes need not line up with them.
                c.localizedChoiceText?.let { list.add(it) }
            }
            // When choices is present, this replaces any choiceTextArray passed to the
            // constructor.
            choiceTextArray = list
        }
    }

    fun getLocalizedText(): String? = text

    /** The open-end answer field offers its autocomplete options as a dropdown. */
    fun shouldShowAutoCompleteDropdown(): Boolean = openEndRule?.autoCompleteOpt != null

    /** Dropdown entries "related (key)": SurveyDataManager.getKeyOnlyValueFromAutocompleteAnswer reads the key back. */
    val allAutoCompleteDropdownList: List<String>
        get() = openEndRule?.autoCompleteOpt?.options.orEmpty().flatMap { o -> o.related.map { "$it (${o.key})" } }

    // Profile questions are hidden when the pack is localized for the user's locale but this question is not
    fun shouldShowProfileQuestionToUser(): Boolean {
        val packType = SurveyDataManager.currentSurveyPack?.packType
        if (packType != "profile") {
            return true
        }
        // Only profile packs that have localizedLocales set, for a user whose locale is localized,
        // require this question's own localization. In that case a null localizedText hides the
        // question.
        return if (SurveyDataManager.currentSurveyPack?.localizedLocales != null && ThinkerDataManager.isMyLocaleLocalized()) {
            localizedText?.hasMyLocaleLocalization() == true
        } else {
            true
        }
    }
}
