package model

import kotlinx.serialization.Serializable

/**
 * A single choice for prompts
 */
@Serializable
data class KmmChoice(
    /** Plain, non-localized text of the choice */
    var text: String? = null,
    val image: String? = null,
    val imageUrl: String? = null,
    val localizedImageUrl: LocalizedStrings? = null,
    val imageSize: List<Int>? = null,
    val forceInclude: Boolean = false,
    /** Localized text of the choice */
    val localizedText: LocalizedStrings? = null,
) {
    /**
     * Returns the plain text field unchanged, so null when text is unset; localizedText is not
     * read here.
     */
    val localizedChoiceText: String? get() = text
}
