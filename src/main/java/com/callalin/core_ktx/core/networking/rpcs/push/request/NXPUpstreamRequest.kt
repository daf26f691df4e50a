/*
 * Describes a report sent to a caller-given URL with an empty path, carrying fields taken from a
 * push message and its chosen button.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

internal class NXPUpstreamRequest(
    val url: String,
    val buttonInfo: Map<String, Any>,
    val message: Map<String, Any>
) : NXPPushRequestBase() {

    override val pathVariable: List<Pair<String, Any>>? = null

    override val baseUrl: String = url

    override val path: String = ""

    /**
     * Missing keys become empty strings; index falls back to 0 when absent or not a Number, and
     * 2.7 truncates to 2.
     */
    override var requestValues: Map<String, Any> = mapOf(
        "npsn" to (message["npsn"] ?: ""),
        "token" to (message["token"] ?: ""),
        "meta" to (message["metaString"] ?: ""),
        "timestamp" to (message["timestamp"] ?: ""),
        "index" to ((buttonInfo["index"] as? Number)?.toInt() ?: 0),
        "name" to (buttonInfo["name"] ?: "")
    )

}
