/*
 * Fills request headers: user-code and project-name only when set, then the device system and
 * version, then any headers SdkConfig adds.
 */
package app.cloud

import app.interview.status.DeviceInfo
import io.ktor.http.HeadersBuilder

internal class SdkCallHeaders(private val userCode: String?): (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        userCode?.let { builder.append("user-code", it) }
        SdkConfig.campaignId?.let { builder.append("project-name", it) }
        builder.append("app-system", DeviceInfo.system)
        builder.append("app-version", DeviceInfo.version)
        SdkConfig.setToySdkHeaders(builder)
    }
}
