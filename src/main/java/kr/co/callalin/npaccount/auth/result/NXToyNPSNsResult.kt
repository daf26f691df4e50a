package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The game accounts linked to provider users (NXToyGetNPSNsRequest): npSNs has one entry per user
 * asked for, linkWithSNS maps each provider user id to the npsn values linked to it.
 */
class NXToyNPSNsResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var npSNs: List<Long>? = null

        @JvmField
        var linkWithSNS: Map<String, @JvmSuppressWildcards List<Long>>? = null
    }
}
