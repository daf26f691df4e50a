package com.callalin.core_ktx.core.utils

import com.callalin.core.android.NXPApplicationManager
import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocalizedString

object NXPNetworkUtil {
    private val networkErrorCodes = listOf(
        NXPErrorCode.INVALID_NETWORK, NXPErrorCode.NETWORK_CANCELED, NXPErrorCode.NETWORK_TIMEOUT,
        NXPErrorCode.NETWORK_UNAVAILABLE, NXPErrorCode.NETWORK_CONNECTION_LOST
    ).map { it.code }

    /**
     * True for the codes of a request that did not reach the server or got no answer.
     */
    @JvmStatic
    fun isNetworkError(errorCode: Int): Boolean = errorCode in networkErrorCodes

    /**
     * The text shown for the error in the locale (e.g. "en_US"): check the network for a network
     * error, else the request failed.
     */
    @JvmStatic
    fun convertLocalizedErrorText(locale: String?, errorCode: NXPErrorCode): String {
        val textId = if (isNetworkError(errorCode.code)) R.string.npres_check_network else R.string.npres_request_failed
        return NUILocalizedString.getText(NXPApplicationManager.getInstance(), locale, textId)
    }
}
