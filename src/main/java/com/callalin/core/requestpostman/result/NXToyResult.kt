package com.callalin.core.requestpostman.result

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * The outcome of a toy request or screen: errorCode (0 is success), its texts and the tag of the
 * request it answers. Subclasses add a ResultSet payload; the whole object is Gson-serialised.
 */
open class NXToyResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) {
    @JvmField
    var errorCode: Int = code

    @JvmField
    var errorText: String = text ?: ""

    @JvmField
    var errorDetail: String = detail ?: ""

    @JvmField
    var requestTag: Int = requestTag

    override fun toString(): String = NXPJsonUtil.toJsonString(this) ?: ""
}
