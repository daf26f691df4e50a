/*
 * Builds the LINE OAuth authorize URI that the custom-tab activity opens, and turns the query
 * string of the redirect back into a result Bundle. Configuration values come from
 * NXPApplicationConfigManager. The result Bundle holds KEY_ACCESSTOKEN and KEY_ID on success or an
 * error flag otherwise, and callers check for both keys.
 */
package com.callalin.platform.ui.auth.provider.line

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil

/**
 * helper class for login uri creation & login result parsing.
 */
class NUILineWebOAuthDataHandler(private val context: Context) {

    companion object {
        const val KEY_RESPONSE_ERROR = "error"
        const val KEY_RESPONSE_TOKEN = "token"
        const val KEY_RESPONSE_USER_ID = "userId"
        private const val PATH_CALLBACK_URI = "/auth/callback/line.nx"
    }

    private val accessUrl = NXPApplicationConfigManager.getInstance().lineLoginURL
    private val responseType = "code"
    private val scope = "profile openid"
    /**
     * Lazy, so the config client id and the package name are read on first use. For example,
     * client id 123 and package com.a give "123:com.a" before encoding.
     */
    private val state by lazy {
        "${NXPApplicationConfigManager.getInstance().clientId}:${context.packageName}"
    }

    fun createLoginResult(dataQueryString: String): Bundle {
        val resultBundle = Bundle()

        val parsedStringMap = NXPStringUtil.parseQueryString(dataQueryString)
        // An error parameter takes priority even when a token is also present, so the result then
        // holds only the error flag.
        if (parsedStringMap.containsKey(KEY_RESPONSE_ERROR)) {
            resultBundle.putBoolean(KEY_RESPONSE_ERROR, true)
            ToyLog.e(
                Authentication.AUTHENTICATION,
                "line login failed due to: ${parsedStringMap[KEY_RESPONSE_ERROR]}"
            )
        } else if (parsedStringMap.containsKey(KEY_RESPONSE_TOKEN) && parsedStringMap.containsKey(
                KEY_RESPONSE_USER_ID
            )
        ) {
            // For example, "token=abc&userId=u1" yields KEY_ACCESSTOKEN=abc and KEY_ID=u1.
            resultBundle.putString("KEY_ACCESSTOKEN", parsedStringMap[KEY_RESPONSE_TOKEN])
            resultBundle.putString("KEY_ID", parsedStringMap[KEY_RESPONSE_USER_ID])
        } else {
            ToyLog.e(Authentication.AUTHENTICATION, "line login result parse error")
            resultBundle.putBoolean(KEY_RESPONSE_ERROR, true)
        }
        return resultBundle
    }

    fun createLoginResult(data: Uri): Bundle {
        // substringAfter returns the whole string when there is no "?", so a URI without a query
        // is handed to the parser as a whole.
        val uriQueryString = data.toString().substringAfter("?")
        return createLoginResult(uriQueryString)
    }

    private fun clientId(): String = NXPApplicationConfigManager.getInstance().lineLoginChannelId

    private fun redirectUri(): String = NXPApplicationConfigManager.getInstance()
        .run {
            // The redirect target is the Bolt server URL followed by the fixed callback path.
            getServerURL(NXPApplicationConfigInterface.ServerType.Bolt) + PATH_CALLBACK_URI
        }

    fun createLoginUri(): Uri {
        // Appends oauth2/v2.1/authorize to the configured login URL. appendQueryParameter
        // percent-encodes each value, including the space in the scope and the redirect URI.
        val destinationUri = Uri.parse(accessUrl).buildUpon()
            .appendPath("oauth2")
            .appendPath("v2.1")
            .appendPath("authorize")
            .appendQueryParameter("response_type", responseType)
            .appendQueryParameter("client_id", clientId())
            .appendQueryParameter("redirect_uri", redirectUri())
            .appendQueryParameter("scope", scope)
            .appendQueryParameter("state", state.base64EncodeStr())
            .build()
        ToyLog.dd("line login uri: $destinationUri")
        return destinationUri
    }
}
