/*
 * Holds a serializable profiling question pack, picking display text from the current locale's
 * string, then the first localized string, and deciding by locale whether the pack is shown.
 */
package model

import app.network.CampaignStore
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmProfilingQuestionPack")
data class KmmProfilingQuestionPack(
    val name: String? = null,
    val localizedName: LocalizedStrings? = null,
    val localizedDescription: LocalizedStrings? = null,
    val sequence: Int = 0,
) : BaseObject() {

    val localizedPackName: String?
        get() = localizedName?.run {
            // The plain name is used only when localizedName is null or both lookups give null.
            this.currentLocaleString ?: this.firstLocalizedString
        } ?: name

    /**
     * Unlike the name, there is no plain fallback, so this can return null.
     */
    fun localizedDescriptionString(): String? = localizedDescription?.run {
        this.currentLocaleString ?: this.firstLocalizedString
    }

    // In a localized locale, only packs with a non-blank name for the current locale are shown
    fun shouldShowAsProfilePack(): Boolean =
        if (CampaignStore.isMyLocaleLocalized())
            /**
             * A null localizedName counts as blank, so such packs are hidden.
             */
            localizedName?.currentLocaleString.isNullOrBlank().not()
        else true

}
