/*
 * Appends request headers to a Ktor headers builder: the user code and project name when non-null,
 * the platform system and version, then SdkState's headers and every registered custom header.
 */
package app.network

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform

class AppHeadersInit(private val userCode: String?): (HeadersBuilder) -> Unit {
    override fun invoke(p1: HeadersBuilder) {
        userCode?.also { p1.append("user-code", it) }
        SdkState.campaignId?.also { p1.append("project-name", it) }

        p1.append("app-system", Platform.getSystem())
        p1.append("app-version", Platform.getVersion())
        
        SdkState.setToySdkHeaders(p1)
        
        // Custom headers are appended last, and append adds values instead of replacing existing
        // ones.
        for ((key, value) in HeaderRegistry.customHeaders) {
            p1.append(key, value)
        }
    }
}
