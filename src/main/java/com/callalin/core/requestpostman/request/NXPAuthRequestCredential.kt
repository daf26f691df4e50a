package com.callalin.core.requestpostman.request

import com.callalin.core_ktx.auth.NXPAuthCredentials

/**
 * The user (guid) and token a request is sent with. The guid is the user's npsn in text, so npsn
 * is its number (null when the guid is not a number).
 */
class NXPAuthRequestCredential(val guid: String?, npToken: String?) :
    NXPAuthCredentials(guid?.toLongOrNull(), npToken) {

    fun copyWith(npToken: String?) = NXPAuthRequestCredential(guid, npToken)
}
