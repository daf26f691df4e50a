/*
 * Serves as the base for authenticated Bolt requests: it fixes the Bolt server URL, builds a
 * header map from preferences, device info and the auth credential, and encrypts with the COMMON
 * crypto type keyed by the credential's npsn. The `npparams` header is an encrypted, hex-encoded
 * JSON bundle of client details that includes the current npToken. Assigning `npToken` swaps the
 * stored credential and rebuilds that header, so the token and header stay in step.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPDevice
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.util.CipherUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.interfaces.NXPEncryptable
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.Games
import java.util.Locale

/**
 * The credential is a var because `updateNpToken` replaces it whole; `npToken`, `cryptoKey` and
 * the `npparams` header are all read from it.
 */
abstract class NXPBoltRequestBase(private var authRequestCredential: NXPAuthRequestCredential) :
    NXPRequest, NXPEncryptable {

    override val pathVariable: List<Pair<String, Any?>>? = null

    /**
     * Built once during construction and not refreshed afterwards; only `npparams` is rewritten
     * later, by `updateNpToken`. Calling `getNpParams` here works because the constructor property
     * `authRequestCredential` is already set when this initializer runs.
     */
    override var headers: MutableMap<String, Any?> = run {
        val prefs = NXToyCommonPreferenceController.getInstance()
        val serviceKey = Games.getInstance().gameServerCode
        val npParams = getNpParams()

        // GAID 처리
        val advertisingId = prefs.getAdvertisingId()
        // Stays empty when no advertising id is stored or when hashing throws, so the `gaid`
        // header is always present, possibly as "".
        var gaid = ""
        if (advertisingId.isNotEmpty()) {
            gaid = try {
                // The advertising id is sent as a hex HMAC-SHA256 digest rather than as-is.
                NXCrypto.encodeHmacSha256ToHexString("HMAC_KEY_PLACEHOLDER", advertisingId)
            } catch (e: Exception) {
                ToyLog.e(DefaultCategory.COMMON, "Catch exception. message is ${e.message}")
                e.printStackTrace()
                ""
            }
        }

        mutableMapOf(
            "npsn" to authRequestCredential.npsn,
            "x-toy-service-id" to NXPApplicationConfigManager.getInstance().serviceId,
            "acceptLanguage" to prefs.getLocale(),
            "acceptCountry" to prefs.getCountry(),
            "initialCountry" to prefs.getInitialCountry(),
            "deviceCountry" to Locale.getDefault().getCountry(),
            "uuid" to prefs.getUUID(),
            "uuid2" to prefs.getUUID2(),
            "charset" to "utf-8",
            "x-game-server-code" to (serviceKey ?: ""),
            "npparams" to npParams,
            "gaid" to gaid,
            "appset-scope" to NXPDevice.getInstance().appSetIdScope.toString(),
            "appset-id" to NXPDevice.getInstance().appSetId,
        )
    }

    override val additionalHeaders: Map<String, Any?> = emptyMap()

    override val baseUrl: String =
        NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt)

    /* ==================== Encryption ==================== */
    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.COMMON

    /**
     * Uses the same npsn as the `npsn` header, so the `npparams` encryption below is keyed per
     * user.
     */
    override val cryptoKey: Long?
        get() = authRequestCredential.npsn

    /* ==================== InternalHelper ==================== */

    private fun getNpParams(): String {
        val prefs = NXToyCommonPreferenceController.getInstance()
        // This map is serialized to JSON, encrypted with `cryptoType` and `cryptoKey`, then
        // hex-encoded. It also carries the raw advertising id as `adid`.
        val npParamMap = mapOf(
            "sdkVer" to "1.6.15",
            "os" to prefs.getOs(),
            "svcID" to NXPApplicationConfigManager.getInstance().serviceId,
            "npToken" to npToken,
            "appVersionNumber" to prefs.getAppVersionCode(),
            "appId" to prefs.getAppId(),
            "timeZone" to NXPDateUtil.getCurrentTimeZoneOffset(),
            "adid" to prefs.getAdvertisingId(),
            "mnc" to prefs.getMNC(),
            "mcc" to prefs.getMCC(),
            "model" to prefs.getDeviceModel(),
            "carrierName" to prefs.getCarrierName(),
            "mk" to NXPApplicationConfigManager.getInstance().storeType
        )
        // `!!` throws if the JSON utility returns null, which would abort construction of the
        // request.
        val jsonString = NXPJsonUtil.toJsonString(npParamMap)!!
        val encrypt = CipherUtil.encrypt(jsonString.toByteArray(), cryptoType, cryptoKey)
        // When encryption yields null, the header value becomes "" instead of failing.
        return encrypt?.toHexString() ?: ""
    }

    /**
     * Keeps the old guid but takes the new token, then recomputes `npparams` so the header embeds
     * the new token. Without that step the stale token would still be sent.
     */
    private fun updateNpToken(npToken: String) {
        authRequestCredential =
            NXPAuthRequestCredential(authRequestCredential.guid, npToken)
        headers["npparams"] = getNpParams()
    }

    /**
     * Reads "" when the credential has no token. Writing goes through `updateNpToken`, so plain
     * assignment also updates the header.
     */
    var npToken: String
        get() = authRequestCredential.npToken ?: ""
        set(value) = updateNpToken(value)
}
