/*
 * Mutable, open credential holder whose npsn, npToken and sessionToken all default to null.
 */
package com.callalin.core_ktx.auth

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
open class NXPAuthCredentials(
    var npsn: Long? = null,
    var npToken: String? = null,
    var sessionToken: String? = null
)
