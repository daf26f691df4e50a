/*
 * Builds NXPError values for three failure sources: a response body that cannot be parsed, an HTTP
 * status with no usable error body, and an IOException thrown by the connection. Each function
 * logs and returns the error instead of throwing it, so callers such as CommonRequestManager wrap
 * it in Result.failure themselves. The JvmName annotation fixes the Java class name under which
 * Java code calls these top-level functions.
 */
@file:JvmName("NXPErrorKt")

package com.callalin.core_ktx.core.networking

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.assembledParameters
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The error always carries PARSE_ERR1 and a message naming the target class, with no errorDetail.
 */
fun createParseError(responseType: Class<out NXPResponse>) : NXPError {
    val errMessage = "Fail to convert response. Can not convert response to '${responseType.simpleName}' class"
    ToyLog.e(DefaultCategory.COMMON, errMessage)
    return NXPError(
            errorCode = NXPErrorCode.PARSE_ERR1.code,
            errorText = errMessage
    )
}

/**
 * The bands are upper bounds tested in order, and each status takes the first one it is below. For
 * example, 302 fails the 300 check, passes the 400 check and yields NEED_ADDITIONAL_ACTION, while
 * 503 yields TOYSERVER_INTERNAL_SERVER_ERROR. Statuses of 600 or more reach the final INVALID_ARGS
 * error, the only one whose text names responseType.
 */
fun getErrorCodeByHttpStatus(statusCode: Int, responseType: Class<out NXPResponse>): NXPError {

    // Any status below 300, including zero or negative values, lands here with the SUCCESS code.
    // From CommonRequestManager this happens for 2xx statuses other than 200.
    if (statusCode < 300) {
        return NXPError(
                errorCode = NXPErrorCode.SUCCESS.code,
                errorText = "Need to redirection.",
                errorDetail = "Request success but need to redirection. Please check network manager"
        )
    } else if (statusCode < 400) {
        return NXPError(
                errorCode = NXPErrorCode.NEED_ADDITIONAL_ACTION.code,
                errorText = "Need to additional action.",
                errorDetail = "Request success but need to additional action. Please check network manager"
        )

    } else if (statusCode < 500) {
        // All 4xx statuses share UNKNOWN_ERROR, so a 401 and a 404 look the same to the caller.
        return NXPError(
                errorCode = NXPErrorCode.UNKNOWN_ERROR.code,
                errorText = "Unknown request type.",
                errorDetail = "${NXPNetworkManager::class.java.simpleName} can not make error result, due to unknown request type."
        )
    } else if (statusCode < 600) {
        return NXPError(
                errorCode = NXPErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.code,
                errorText = "Internal server error.",
                errorDetail = "Request success but toy internal server error. Please Check Toy server environment."
        )
    }

    return NXPError(
            errorCode = NXPErrorCode.INVALID_ARGS.code,
            errorText = "${responseType.simpleName} Unknown error" ,
            errorDetail = "Please Check toy's network manager"
    )
}

/**
 * Chooses the error by the exception's runtime type, in the order of the when branches. The locale
 * saved in preferences selects the language of errorText through convertLocalizedErrorText, while
 * errorDetail stays in English.
 */
fun createConnectionError(nxpRequest: NXPRequest, e: IOException) : NXPError {
    val lastLocale = NXToyCommonPreferenceController.getInstance().getLocale()
    return when (e) {
        is SocketTimeoutException -> {
            ToyLog.d(message = "Catch Network time out, Please check your network environment. ")
            NXPError(
                    errorCode = NXPErrorCode.NETWORK_TIMEOUT.code,
                    errorText = NXPNetworkUtil.convertLocalizedErrorText(lastLocale, NXPErrorCode.NETWORK_TIMEOUT),
                    errorDetail = "${NXPNetworkManager::class.java.simpleName} catch Network time out exception, Please check your network environment. : $e"
            )
        }
        is UnknownHostException -> {
            // A DNS lookup that fails, usually because there is no network, is reported as
            // NETWORK_UNAVAILABLE.
            ToyLog.d(message = "Catch Network unavailable exception, Please check your network environment. ${e.message}")
            NXPError(
                errorCode = NXPErrorCode.NETWORK_UNAVAILABLE.code,
                errorText = NXPNetworkUtil.convertLocalizedErrorText(lastLocale, NXPErrorCode.NETWORK_UNAVAILABLE),
                errorDetail = "${NXPNetworkManager::class.java.simpleName} catch unknown host exception, Please check your network environment. : ${e.message}"
            )
        }
        is ConnectException -> {
            // The host was resolved but refused or dropped the connection, so this points at the
            // server side rather than the device.
            ToyLog.d(message = "Catch Connect exception, Please check Toy Server environment. ${e.message}")
            NXPError(
                    errorCode = NXPErrorCode.NETWORK_CONNECTION_LOST.code,
                    errorText = NXPNetworkUtil.convertLocalizedErrorText(lastLocale, NXPErrorCode.NETWORK_CONNECTION_LOST),
                    errorDetail = "${NXPNetworkManager::class.java.simpleName} catch Connection exception, Please check Toy Server environment.: $e"
            )
        }
        else -> {
            // Only this fallback keeps the full stack trace, in underlyingError. That field is
            // @Transient, so Gson leaves it out when the error is serialized.
            val okHttpError = e.stackTraceToString()
            // The URL is rebuilt from base URL, path and assembled parameters only for the log
            // line below. It is not stored in the error.
            val request = "${nxpRequest.baseUrl}${nxpRequest.path}${nxpRequest.assembledParameters()}"
            ToyLog.e(DefaultCategory.COMMON, "Fail to convert error response. UnknownError. request:$request, okHttpError:$e")

            NXPError(
                    errorCode = NXPErrorCode.UNKNOWN_ERROR.code,
                    errorText = NXPNetworkUtil.convertLocalizedErrorText(lastLocale, NXPErrorCode.UNKNOWN_ERROR),
                    errorDetail = "${NXPNetworkManager::class.java.simpleName} catch exception, Please check environment.: $e",
                    underlyingError = okHttpError
            )
        }
    }
}
