/*
 * Turns raw OkHttp responses from the Inface gateway into Result values. handleResponse reads the
 * body once and picks a path by status and body: 200 goes to onSuccess, a JSON error body goes
 * either to the gateway error parse or to onFailure, and anything else maps by HTTP status. Any
 * exception inside becomes a parse error for the response type.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface

import okhttp3.Response
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil

open class NXPInfaceRequestManager : NXPNetworkManager() {

    /**
     * Field rule applied only to the nested error object of gateway replies; whole error bodies in
     * onFailure use the inherited deserializeRule instead.
     */
    private val gatewayDeserializeRule = NXPInfaceRequestManagerGatewayDeserializeRule()

    override fun <T : NXPResponse> handleResponse(response: Response, responseType: Class<T>): Result<T> {
        return try {
            val responseCode = response.code
            // An OkHttp body can be read only once, so the text is kept here for the log and for
            // every branch below.
            val body = response.body?.string()
            ToyLog.dd("### ${responseType.simpleName} : ${body}")
            when {
                // Only exactly 200 counts as success, so a 201 falls through to the error
                // branches; a null body throws here and ends as a parse error.
                responseCode == 200 -> onSuccess(body!!, responseType)
                !body.isNullOrEmpty() && body != "{}" && NXPJsonUtil.isJsonString(body) -> {

                    val jsonObj = NXPJsonUtil.fromJsonString(body)
                    val errorOfJsonStr = "${jsonObj?.get("error")}"

                    if (NXPJsonUtil.isJsonString(errorOfJsonStr)) {
                        val nxpError = NXPJsonUtil.fromObject(convertCustomDeserializeFieldIfNeeded(errorOfJsonStr, gatewayDeserializeRule), NXPError::class.java) as NXPError
                        if (responseCode == NXPInfaceErrorCode.Unauthorized.code) {
                            Result.failure(NXPError(NXPInfaceErrorCode.Unauthorized.code, nxpError.errorText, nxpError.errorDetail))
                        } else {
                            // Any status other than 401 is reported as 10404 with the status
                            // appended, so detail "timeout" with status 502 becomes
                            // "timeout(502)".
                            Result.failure(NXPError(NXPInfaceErrorCode.InfaceGatewayNotReached.code, nxpError.errorText, "${nxpError.errorDetail}($responseCode)"))
                        }
                    } else {
                        // When the error field is not JSON, the whole body is parsed as an
                        // NXPError.
                        onFailure(body, responseType)
                    }
                }

                else -> Result.failure(getErrorCodeByHttpStatus(responseCode, responseType))
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Inface request is failure($e)")
            return Result.failure(createParseError(responseType))
        }
    }

    internal open fun <T : NXPResponse> onFailure(bodyPlain: String, responseType: Class<T>): Result<T> {
        return try {
            val errorResponse =
                NXPJsonUtil.fromObject(convertCustomDeserializeFieldIfNeeded(bodyPlain, deserializeRule), NXPError::class.java) as NXPError
            Result.failure(errorResponse)
        } catch (e: Exception) {
            Result.failure(createParseError(responseType))
        }
    }

    internal open fun <T : NXPResponse> onSuccess(bodyPlain: String, responseType: Class<T>): Result<T> {
        return try {
            val responseObj = NXPJsonUtil.fromObject(bodyPlain, responseType)!!
            Result.success(responseObj)
        } catch (e: Exception) {
            Result.failure(createParseError(responseType))
        }
    }
}
