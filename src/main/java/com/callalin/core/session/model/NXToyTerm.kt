/*
 * Holds one term entry with its agreement, optional flags, parent and child term ids and title
 * replacement data. The exposure type is kept as a private raw string and read back only as a
 * parsed enum.
 */
package com.callalin.core.session.model

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
data class NXToyTerm(
    @JvmField var termID: Int = 0,
    @JvmField var title: String? = null,
    @JvmField var contents: String? = null,
    @JvmField var isAgree: Int = 0,
    @JvmField var type: List<String>? = null,
    var isOptional: Int = -1,
    @JvmField var optional: Int = 0,
    @JvmField var pTermsID: Int = 0,
    @JvmField var cTermsID: List<Int>? = null,
    @JvmField var isUpdate: Int = 0,
    @JvmField var titleReplacements: List<NXPTermsRichContent>? = null
) {

    private var exposureType: String? = null

    /**
     * Names are compared ignoring case, so "gdpr" gives GDPR, while a null, empty or unknown
     * stored value gives NORMAL.
     */
    fun getExposureType(): ExposureType {
        val exposureType = this.exposureType.orEmpty()
        return ExposureType.values().firstOrNull {
            it.name.equals(exposureType, true)
        } ?: ExposureType.NORMAL
    }

    /**
     * Element type of titleReplacements; each entry holds a non-null target, replacement and link
     * string.
     */
    data class NXPTermsRichContent(
        var target: String,
        var replacement: String,
        var link: String
    )

    enum class ExposureType {
        NORMAL, GDPR
    }

    companion object {
        const val TYPE_TOAST = "toast"
        const val TYPE_PUSH = "push"
        const val TYPE_OPTIONAL = "optional"
        const val TYPE_NIGHT_PUSH = "nightpush"
        const val TYPE_PARENTAL_IV = "parentaliv"
    }
}
