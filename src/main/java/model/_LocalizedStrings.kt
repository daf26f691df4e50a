/*
 * Stores optional text for five language codes and chooses one to show. The device locale's text
 * comes first, then the active survey pack's default-locale text, then the first non-blank text in
 * fixed order.
 */
package model

import app.network.SurveyDataManager
import io.lorralor.sharedmodule.Platform
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._LocalizedStrings")
data class _LocalizedStrings(
    @SerialName("en") val en: String? = null,
    @SerialName("ko") val ko: String? = null,
    @SerialName("ja") val ja: String? = null,
    @SerialName("zh") val zh: String? = null,
    @SerialName("es") val es: String? = null
) {

    /**
     * True only when the device locale is one of the five codes and that text is neither null nor
     * empty.
     */
    fun hasMyLocaleLocalization(): Boolean {
        return when (Platform.locale) {
            "en" -> !en.isNullOrEmpty()
            "ko" -> !ko.isNullOrEmpty()
            "ja" -> !ja.isNullOrEmpty()
            "zh" -> !zh.isNullOrEmpty()
            "es" -> !es.isNullOrEmpty()
            else -> false
        }
    }

    /**
     * Null for an unlisted locale or a missing text, which lets localizedString fall back.
     */
    val currentLocaleString: String? get() {
        return when (Platform.locale) {
            "en" -> en
            "ko" -> ko
            "ja" -> ja
            "zh" -> zh
            "es" -> es
            else -> null
        }
    }

    /**
     * A missing or unlisted pack default falls back to firstLocalizedString. A listed default
     * whose text is null returns null without that fallback.
     */
    fun getDefaultLocalizedString(): String? {
        return when (SurveyDataManager.currentSurveyPack?.defaultLocale) {
            "en" -> en
            "ko" -> ko
            "ja" -> ja
            "zh" -> zh
            "es" -> es
            else -> firstLocalizedString
        }
    }

    /**
     * Checks en, ko, ja, zh, es in order. For example, a blank en and a set ko give ko. Null when
     * all are blank.
     */
    val firstLocalizedString: String? get() {
        return listOf(
            en,
            ko,
            ja,
            zh,
            es
        ).find { !it.isNullOrBlank() }
    }

    /**
     * Only null triggers the fallback, so an empty current-locale string is returned as is.
     */
    val localizedString: String? get() {
        return currentLocaleString ?: getDefaultLocalizedString()
    }
}
