/*
 * Describes a GET request that asks whether this device is registered for automatic login, with no
 * path variables or request values. Its headers are rebuilt on each read from the credential's
 * npToken and the common preference controller.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.security.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase

/**
 * 자동 로그인 사용할 기기로 등록되었는지 확인
 */
class NXPValidateTrustedDeviceRequest(
    override var authRequestCredential: NXPAuthRequestCredential
) : NXPSdkApiRequestBase() {
    override val pathVariable: List<Pair<Any?, Any?>>? get() = null
    override val requestValues: Map<String, Any?>? get() = null
    override val httpMethod: NXPHttpMethod get() = NXPHttpMethod.GET
    override val path: String get() = "/use-case/trusted-device/registered-status"
    /**
     * This is a getter rather than a stored value, so a changed token or locale shows up on the
     * next read; a null npToken is sent as an empty string.
     */
    override val additionalHeaders: Map<String, Any?> get() {
        val instance = NXToyCommonPreferenceController.getInstance()
        return mapOf(
            "auth-token" to (this@NXPValidateTrustedDeviceRequest.authRequestCredential.npToken?: ""),
            "app-ver" to instance.appVersionCode,
            "uuid" to instance.getUUID(),
            "locale" to instance.locale,
        )
    }
}
