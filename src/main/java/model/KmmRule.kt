/*
 * Holds the settings that shape how one question behaves, such as selection, ranking, numeric
 * bounds, short-form counts, text limits, labels and placeholders, and is converted to and from
 * serialized form by kotlinx.serialization. Every constructor parameter defaults to false or null,
 * so serialized input that omits a key still decodes, with that field at its default. The class's
 * serial name is fixed by its @SerialName, and the last three properties use their own property
 * names as keys. The five get-methods below return only the plain fields and never read the
 * localized ones.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * KMM-compatible rule for question behavior
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmRule")
data class KmmRule(
    @SerialName("allowMultipleSelection")
    val allowMultipleSelection: Boolean = false,
    
    @SerialName("allowLastTextEntry")
    val allowLastTextEntry: Boolean = false,
    
    @SerialName("shuffleOrder")
    val shuffleOrder: Boolean = false,
    
    @SerialName("partialRankMin")
    val partialRankMin: Int? = null,
    
    @SerialName("partialRankMax")
    val partialRankMax: Int? = null,
    
    @SerialName("allowPartialRank")
    val allowPartialRank: Boolean = false,
    
    @SerialName("selectionRule")
    val selectionRule: Map<String, Int>? = null,
    
    @SerialName("keyboardType")
    val keyboardType: String? = null,
    
    @SerialName("isShortForm")
    val isShortForm: Boolean = false,
    
    @SerialName("shortFormCount")
    val shortFormCount: Int? = null,
    
    @SerialName("minShortFormCount")
    val minShortFormCount: Int? = null,
    
    @SerialName("maxShortFormCount")
    val maxShortFormCount: Int? = null,
    
    @SerialName("numericMax")
    val numericMax: Int? = null,
    
    @SerialName("numericMin")
    val numericMin: Int? = null,
    
    @SerialName("scale")
    val scale: Int? = null,
    
    @SerialName("length")
    val length: Int? = null,
    
    @SerialName("allowDuplicate")
    val allowDuplicate: Boolean = false,
    
    @SerialName("isZeroScale")
    val isZeroScale: Boolean = false,
    
    @SerialName("hideNumber")
    val hideNumber: Boolean = false,
    
    @SerialName("wheelType")
    val wheelType: Boolean = false,
    
    @SerialName("allowEmptyAnswer")
    val allowEmptyAnswer: Boolean = false,
    
    @SerialName("totalNumber")
    val totalNumber: String? = null,
    
    @SerialName("labels")
    val labels: List<String>? = null,
    
    @SerialName("localizedLabels")
    val localizedLabels: LocalizedLabels? = null,
    
    @SerialName("prefixes")
    val prefixes: List<String>? = null,
    
    @SerialName("localizedPrefixes")
    val localizedPrefixes: LocalizedLabels? = null,
    
    @SerialName("suffixes")
    val suffixes: List<String>? = null,
    
    @SerialName("localizedSuffixes")
    val localizedSuffixes: LocalizedLabels? = null,
    
    @SerialName("locale")
    val locale: String? = null,
    
    @SerialName("userInputPlaceHolder")
    val userInputPlaceHolder: String? = null,
    
    @SerialName("localizedUserInputPlaceHolder")
    val localizedUserInputPlaceHolder: LocalizedStrings? = null,
    
    @SerialName("noneOfAbove")
    val noneOfAbove: String? = null,
    
    @SerialName("localizedNoneOfAbove")
    val localizedNoneOfAbove: LocalizedStrings? = null,
    
    @SerialName("answerType")
    val answerType: String? = null,
    
    @SerialName("spellCheck")
    val spellCheck: List<SpellCheck>? = null,
    val textLimit: Int? = null,
    val othersTextLimit: Int? = null,
    val autoCompleteOpt: AutocompleteOptions? = null
) {
    /**
     * Plain-list form of the localized labels; returns [labels]
     */
    fun getLocalizedLabels(): List<String>? {
        // Reads only labels and never looks at localizedLabels, so a rule decoded with
        // localizedLabels set but no labels key returns null here.
        return labels
    }
    
    /**
     * Plain-list form of the localized prefixes; returns [prefixes]
     */
    fun getLocalizedPrefixes(): List<String>? {
        // Reads only prefixes, so a rule that carries only localizedPrefixes still returns null.
        return prefixes
    }
    
    /**
     * Plain-list form of the localized suffixes; returns [suffixes]
     */
    fun getLocalizedSuffixes(): List<String>? {
        // Reads only suffixes, so a rule that carries only localizedSuffixes still returns null.
        return suffixes
    }
    
    /**
     * Plain-text form of the localized placeholder; returns [userInputPlaceHolder]
     */
    fun getLocalizedUserInputPlaceHolder(): String? {
        // Returns userInputPlaceHolder as stored, so a rule that sets only
        // localizedUserInputPlaceHolder yields null.
        return userInputPlaceHolder
    }
    
    /**
     * Plain-text form of the localized "none of the above" text; returns [noneOfAbove]
     */
    fun getLocalizedNoneOfAbove(): String? {
        // Returns noneOfAbove as stored, so a rule that sets only localizedNoneOfAbove yields
        // null; callers get no fallback between the two fields.
        return noneOfAbove
    }
}
