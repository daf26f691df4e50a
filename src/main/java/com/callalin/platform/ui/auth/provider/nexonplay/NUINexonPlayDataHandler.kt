/*
 * Turns a NexonPlay login callback URI into the result Bundle that is broadcast to the login flow.
 * The text after the first "?" is parsed into a key/value map, and the errorCode parameter decides
 * the outcome. On success the bundle holds requestId, token, loginType and email as strings. On
 * any failure it holds only error=true.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.net.Uri
import android.os.Bundle
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil

internal class NUINexonPlayDataHandler {

    companion object {
        const val KEY_BROADCAST_ACTION = "com.callalin.platform.ui.auth.provider.nexonplay.NUINexonPlay"

        const val KEY_RESPONSE_ERROR = "error"
        const val KEY_RESPONSE_ERROR_CODE = "errorCode"
        const val KEY_RESPONSE_REQUEST_ID = "requestId"
        const val KEY_RESPONSE_TOKEN = "token"
        const val KEY_RESPONSE_LOGIN_TYPE = "loginType"
        const val KEY_RESPONSE_EMAIL = "email"
    }

    fun createLoginResult(data: Uri): Bundle {
        return createLoginResult(data.toString())
    }

    /**
     * callback URI 의 query string 을 파싱하여 로그인 결과 bundle 을 만듭니다.
     */
    private fun createLoginResult(dataQueryString: String): Bundle {
        val bundle = Bundle()

        // If the string has no "?", substringAfter returns the whole string, so the whole URI text
        // is parsed as the query.
        val keyAndValueMap = NXPStringUtil.parseQueryString(dataQueryString.substringAfter("?"))
        keyAndValueMap[KEY_RESPONSE_ERROR_CODE]?.let { errorCodeText ->
            // KEY_RESPONSE_ERROR_CODE 파라미터가 있으면 에러코드로 성공과 실패를 분리합니다.
            val errorCode = errorCodeText.toInt()
            // Any code other than the SUCCESS value gives a bundle with only error=true, so the
            // receiver cannot tell which code the server sent.
            if (errorCode != NXToyErrorCode.SUCCESS.value) {
                bundle.putBoolean(KEY_RESPONSE_ERROR, true)
                return@let
            }

            // 필수 정보가 없는 경우도 error 처리 합니다.
            val requestId = keyAndValueMap[KEY_RESPONSE_REQUEST_ID].orEmpty()
            val token = keyAndValueMap[KEY_RESPONSE_TOKEN].orEmpty()
            val loginType = keyAndValueMap[KEY_RESPONSE_LOGIN_TYPE].orEmpty()

            // For example, errorCode=SUCCESS, requestId=r1, an empty token and loginType=x is
            // treated as a failure because token is empty.
            if (requestId.isEmpty() || token.isEmpty() || loginType.isEmpty()) {
                ToyLog.e(
                    category = Authentication.AUTHENTICATION, message = "Required field is missing in the response when parsing NexonPlay login result"
                )
                bundle.putBoolean(KEY_RESPONSE_ERROR, true)
                return@let
            }

            // Email is optional, so a missing email is stored as an empty string rather than
            // failing the result.
            val email = keyAndValueMap[KEY_RESPONSE_EMAIL].orEmpty()

            bundle.putString(KEY_RESPONSE_REQUEST_ID, requestId)
            bundle.putString(KEY_RESPONSE_TOKEN, token)
            bundle.putString(KEY_RESPONSE_LOGIN_TYPE, loginType)
            bundle.putString(KEY_RESPONSE_EMAIL, email)
        } ?: run {
            ToyLog.e(
                category = Authentication.AUTHENTICATION, message = "Required field is missing in the response when parsing NexonPlay login result"
            )
            bundle.putBoolean(KEY_RESPONSE_ERROR, true)
        }

        return bundle
    }
}
