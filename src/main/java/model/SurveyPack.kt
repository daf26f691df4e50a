/*
 * Survey pack model decoded by kotlinx.serialization, whose stored settings feed derived values
 * for display text, the scroll layout and whether to show it as a profile pack. The derived
 * getters read only this object's fields, and the profile check also asks CampaignStore about the
 * current locale.
 */
package model

import app.network.CampaignStore as ThinkerDataManager
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.model.ScrollType

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmSurveyPack")
data class KmmSurveyPack(
    val title : String? = null,
    val desc : String? = null,
    val packType : String? = null,
    val toParticipants : List<String>? = null,
    val availableForAll : Boolean = true,
    val startAvailable : KmmDate? = null,
    val endDate : KmmDate? = null,
    val campaign : KmmCampaign? = null,
    val blockRedo : Boolean = false,
    val isLive : Boolean = false,
    val estTime : Int = 0,
    val questionCount : Int = 0,
    val sectionCount : Int = 0,
    val unlockBySessionTime : Boolean = false,
    val isDeleted : Boolean = false,
    @SerialName(value = "localizedTitle") val localizedTitleStrings : LocalizedStrings? = null,
    @SerialName(value = "localizedDescription") val localizedDescriptionStrings : LocalizedStrings? = null,
    val profilePackType : String? = null,
    val platform : String? = null,
    val defaultLocale : String? = null,
    val localizedLocales : List<String>? = null,
    val surveyScrollType : String? = "horizontalPaging",
    val triggerRule: TriggerRule? = null,
    val isRequired: Boolean = true,
    val ignoreSurveySequence : Boolean = false,
    val allowPrev : Boolean = false,
): ObjectRef() {

    /**
     * Localized text wins; a null LocalizedStrings or a null localized string falls back to the
     * plain field.
     */
    val localizedDescription : String? get() = localizedDescriptionStrings?.localizedString ?: desc
    val localizedTitle : String? get() = localizedTitleStrings?.localizedString ?: title
    val scrollType : ScrollType get() {
        // Without an explicit scroll type, the default depends on the platform
        val type = surveyScrollType ?: if (platform == "nexon") "verticalScroll" else "horizontalPaging"

        // Any unrecognised string, including "horizontalPaging", gives HORIZONTAL_PAGING; for
        // example a null surveyScrollType with platform "nexon" gives VERTICAL_SCROLL.
        when (type) {
            "verticalScroll" -> return ScrollType.VERTICAL_SCROLL
            "single" -> return ScrollType.SINGLE
            else -> return ScrollType.HORIZONTAL_PAGING
        }
    }

    fun shouldShowAsProfilePack(): Boolean {
        // With a localized locale, a missing or blank title for that locale hides the pack.
        return if (ThinkerDataManager.isMyLocaleLocalized()) {
            localizedTitleStrings?.currentLocaleString?.isNotBlank() == true
        }else{
            true
        }

    }
}
