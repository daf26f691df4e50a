/*
 * Adds the standard request headers to a Ktor HeadersBuilder: the user code and campaign id when
 * present, the platform system and version, SdkState's own headers, then every CloudCalls custom
 * header last.
 */
package app.network

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform

class AppHeadersBuilderAlt(
    private val userCode: String?
) : (HeadersBuilder) -> Unit {
    override fun invoke(thisParam: HeadersBuilder) {
        userCode?.let { code ->
            thisParam.append("user-code", code)
        }
        SdkState.campaignId?.let { cid ->
            thisParam.append("project-name", cid)
        }
        thisParam.append("app-system", Platform.system)
        thisParam.append("app-version", Platform.version)
        SdkState.setToySdkHeaders(thisParam)
        CloudCalls.customHeaders.forEach { (name, value) ->
            thisParam.append(name, value)
        }
    }
}
