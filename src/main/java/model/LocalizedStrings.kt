/*
 * Holds one optional text per supported language and picks which one to show. Lookups try the
 * device locale first, then the loaded survey pack's default locale, then the first non-blank text
 * in en, ko, ja, zh, es order.
 */
package model

import app.cloud.SurveyDataManager
import app.interview.status.DeviceInfo
import kotlinx.serialization.Serializable

@Serializable
data class _LocalizedStrings(
    val en: String? = null,
    val ko: String? = null,
    val ja: String? = null,
    val zh: String? = null,
    val es: String? = null
) {
    fun getCurrentLocaleString(): String? {
        return when (DeviceInfo.locale) {
            "en" -> en
            "ko" -> ko
            "ja" -> ja
            "zh" -> zh
            "es" -> es
            else -> null
        }
    }

    fun getDefaultLocalizedString(): String? {
        // With no pack or an unlisted default locale this takes the first non-blank text, but a
        // listed locale without text returns null.
        return when (SurveyDataManager.currentSurveyPack?.defaultLocale) {
            "en" -> en
            "ko" -> ko
            "ja" -> ja
            "zh" -> zh
            "es" -> es
            else -> getFirstLocalizedString()
        }
    }

    fun getFirstLocalizedString(): String? {
        return listOf(
            en,
            ko,
            ja,
            zh,
            es
        ).firstOrNull { it != null && !it.isBlank() }
    }

    fun getLocalizedString(): String? {
        // Only null falls through, so an empty device-locale text is returned as is.
        return getCurrentLocaleString() ?: getDefaultLocalizedString()
    }

    fun hasMyLocaleLocalization(): Boolean {
        // Blank but non-empty text counts as present here.
        return when (DeviceInfo.locale) {
            "en" -> !en.isNullOrEmpty()
            "ko" -> !ko.isNullOrEmpty()
            "ja" -> !ja.isNullOrEmpty()
            "zh" -> !zh.isNullOrEmpty()
            "es" -> !es.isNullOrEmpty()
            else -> false
        }
    }
}
