package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.networking.NXPHttpMethod

interface NXPRequest {
    val baseUrl: String
    val path: String
    /**
     * assembledPaths turns each pair into "first/second". Null means there are no path segments.
     */
    val pathVariable: List<Pair<*, *>>?
    val httpMethod: NXPHttpMethod get() = NXPHttpMethod.POST

    val retryCount: Int get() = 2

    /**
     * combineHeaders writes this into "Content-Type", replacing any value already stored under
     * that key.
     */
    val contentType: String get() = "application/json; charset=utf-8"

    // request headers
    val headers: Map<String, Any?>

    // additional headers
    val additionalHeaders: Map<String, Any?>?

    /**
     * @Comment sent as the JSON body or as URL parameters; encrypted when the request is NXPEncryptable
     *
     */
    val requestValues: Map<String, Any?>? get() = emptyMap()
}
