/*
 * Builds a push log record that is sent as NDJSON to the analytics host. User fields come from the
 * received message when there is one. Otherwise they come from npsn, the device UUID and the
 * default locale. Service ID, creation date, type, the log object and OS type are then added.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.localization.NXPLocale
import java.util.Locale

class NXPPushLogRequest @JvmOverloads constructor(
    val logObject: Map<String, Any>,
    val message: Map<String, Any>?,
    val npsn: String? = NXToySessionManager.getInstance().getValidSession()?.userId ?: "0"
) : NXPPushRequestBase() {

    override val additionalHeaders: Map<String, Any>
        get() = buildMap<String, Any> {
            put("sdkkey1", "bnhsb2c=")
            put("sdkkey2", "eGc0JE44ISUyOVc5")
        }

    override val pathVariable: List<Pair<String, String>>?
        get() = null

    override var requestValues: Map<String, Any>? = buildMap<String, Any> {
        message?.also { messageLog ->
            if (messageLog["udid"]?.toString().let { !it.isNullOrEmpty() }) {
                this[KEY_NXLOG_PUSH_LOG_MID] = messageLog["udid"].toString()
            }

            // The same value fills both npsn and guid.
            messageLog[KEY_NXLOG_PUSH_LOG_NPSN]?.let {
                this[KEY_NXLOG_PUSH_LOG_NPSN] = it
                this[KEY_NXLOG_PUSH_LOG_GUID] = it
            }

            // countryCode is parsed as an Int before it is mapped, so a non-numeric value throws
            // from the constructor.
            messageLog["countryCode"]?.let {
                if (it.toString().isNotEmpty()) {
                    this[KEY_NXLOG_PUSH_LOG_COUNTRY_NAME] = NXPLocale.getCountryFromCodeNumber(
                        messageLog["countryCode"].toString().toInt()
                    ).countryCode
                }
            }

        } ?: run {
            // npsn must be numeric for toLong. The no-session default "0" is not positive, so npsn
            // and guid are left out, while "123" fills both.
            npsn?.let {
                if (it.toLong() > 0) {
                    this[KEY_NXLOG_PUSH_LOG_NPSN] = npsn.toString()
                    this[KEY_NXLOG_PUSH_LOG_GUID] = npsn.toString()
                }
            }
            this[KEY_NXLOG_PUSH_LOG_MID] =
                NXToyCommonPreferenceController.getInstance().getUUID2()
            this[KEY_NXLOG_PUSH_LOG_COUNTRY_NAME] =
                NXPLocale.getCountryCode(Locale.getDefault().country).countryCode
        }

        // An empty service ID is left out rather than sent blank.
        getAnalyticsServiceIDString().let { serviceIDString ->
            if (serviceIDString.isNotEmpty()) {
                this[KEY_NXLOG_PUSH_LOG_SERVICE_ID] = serviceIDString
            }
        }

        this[KEY_NXLOG_PUSH_LOG_CREATE_DATE] =
            NXPDateUtil.changeHour("", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
        // type holds the name TOY_PushLog, and the caller's logObject is stored under that same
        // key.
        this[KEY_NXLOG_PUSH_LOG_TYPE] = KEY_NXLOG_TOY_PUSH_LOG_TYPE
        this[KEY_NXLOG_TOY_PUSH_LOG_TYPE] = logObject
        this[KEY_NXLOG_PUSH_LOG_OS_TYPE] = VALUE_NXLOG_PUSH_LOG_OS_TYPE
    }

    /**
     * Joins the https scheme and the host with no scheme into scheme, then ://, then host, then a
     * trailing slash.
     */
    override val baseUrl: String
        get() = String.format(
            KEY_POST_NXLOG_REQUEST_API_URL_FORMAT,
            KEY_POST_NXLOG_REQUEST_API_SCHEME,
            getRegionHostString()
        )

    override val contentType: String
        get() = "application/x-ndjson"

    override val path: String
        get() = "client.all.secure"

    private fun getRegionHostString(): String {
        var regionHostString: String = NXPApplicationConfigManager.getInstance().analyticsRegionHost
        if (regionHostString.contains("://")) {
            val arr: Array<String> =
                regionHostString.split("://".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            regionHostString = arr[1]
        }
        return regionHostString
    }

    private fun getAnalyticsServiceIDString(): String {
        return NXPApplicationConfigManager.getInstance().analyticsServiceID
    }

    companion object {

        private const val KEY_NXLOG_TOY_PUSH_LOG_TYPE = "TOY_PushLog"

        private const val KEY_NXLOG_PUSH_LOG_NPSN = "npsn"
        private const val KEY_NXLOG_PUSH_LOG_GUID = "guid"
        private const val KEY_NXLOG_PUSH_LOG_COUNTRY_NAME = "countryname"
        private const val KEY_NXLOG_PUSH_LOG_CREATE_DATE = "createdate"
        private const val KEY_NXLOG_PUSH_LOG_MID = "mid"

        private const val KEY_NXLOG_PUSH_LOG_SERVICE_ID = "serviceid"

        /**
         * OS type 정의
         */
        private const val VALUE_NXLOG_PUSH_LOG_OS_TYPE = "2"
        private const val KEY_NXLOG_PUSH_LOG_OS_TYPE = "ostype"

        private const val KEY_NXLOG_PUSH_LOG_TYPE = "type"

        /**
         * POST NXLog Request API
         */
        private const val KEY_POST_NXLOG_REQUEST_API_SCHEME = "https"
        private const val KEY_POST_NXLOG_REQUEST_API_URL_FORMAT = "%s://%s/"
    }
}
