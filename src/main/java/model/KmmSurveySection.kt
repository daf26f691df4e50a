/*
 * Describes one survey section for kotlinx serialization, holding its layout, next section link,
 * sequence number, text and media fields, and resolves title and description to a localized value
 * when one exists.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName keeps the serialized type name fixed even if the Kotlin class is moved.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmSurveySection")
data class KmmSurveySection(
    var sectionLayout: List<SectionLayout>? = null,
    var nextSectionId: String? = null,
    val sectionSequence: Int = 0,
    val title: String? = null,
    val desc: String? = null,
    val attachedImageURL: String? = null,
    val attachedVideoURL: String? = null,
    val attachedVideoThumbnailURL: String? = null,
    val attachedImageSize: List<String>? = null,
    // Renamed JVM getter so it does not clash with getLocalizedTitle() below
    @get:JvmName("getLocalizedTitleText")
    val localizedTitle: LocalizedStrings? = null,
    @get:JvmName("getLocalizedDescText")
    val localizedDesc: LocalizedStrings? = null
) : ParseObject() {

    // Plain-text accessors that fall back to the untranslated fields
    fun getLocalizedTitle(): String? {
        // A null localizedString also falls back, so a LocalizedStrings without a translation
        // still yields title.
        return localizedTitle?.localizedString ?: title
    }

    fun getLocalizedDesc(): String? {
        return localizedDesc?.localizedString ?: desc
    }

}
