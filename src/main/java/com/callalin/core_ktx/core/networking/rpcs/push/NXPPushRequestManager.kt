/*
 * Turns raw push-server HTTP replies into typed results. A 200 reply is parsed from JSON into the
 * requested type, or a new empty response is returned when the body is blank and that type was
 * asked for. Any other status fails, either with the server's JSON error body parsed as NXPError
 * or with an error derived from the status. Any exception becomes a parse error for the requested
 * type.
 */
package com.callalin.core_ktx.core.networking.rpcs.push

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

/**
 *
 * 푸시관련 API호출을 위한 NXPNetworkManager
 */
class NXPPushRequestManager : NXPNetworkManager() {

    /**
     * Created once per manager and passed to convertCustomDeserializeFieldIfNeeded for every error
     * body before it is parsed as NXPError.
     */
    private val pushDeserializeRule = PushDeserializeRule()

    /**
     * Push 서버의 response 를 받고 파싱한다
     *
     * @param response     : 푸시서버의 response
     * @param responseType : [T] 형태의 변환 목표
     * @return 파싱된 객체 또는 에러를 담은 Result
     */
    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>
    ): Result<T> {
        return try {
            // An OkHttp body can be read only once, so the string is kept here for logging,
            // parsing and the error branch.
            val responseString = response.body?.string()
            ToyLog.dd("### ${responseType.simpleName} : $responseString")
            if (response.code == 200) {
                // The types are matched by class name. A blank body for any other type goes to the
                // parser, and if that gives null, !! throws into the catch.
                if (responseString.isNullOrEmpty() && responseType.name == NXPEmptyResponse::class.java.name) {
                    Result.success(
                        NXPEmptyResponse() as T
                    )
                } else {
                    Result.success(
                        NXPJsonUtil.fromObject(
                            responseString,
                            responseType
                        )!!
                    )
                }
            } else {
                // Only a non-empty JSON body other than {} is taken as a server error object. For
                // example, an empty body with status 500 falls through to the status mapping.
                if (!responseString.isNullOrEmpty() && responseString != "{}" && NXPJsonUtil.isJsonString(
                        responseString
                    )
                ) {
                    return Result.failure(
                        NXPJsonUtil.fromObject(
                            responseString.convertCustomDeserializeFieldIfNeeded(pushDeserializeRule),
                            NXPError::class.java
                        )!!
                    )
                }
                return Result.failure(
                    getErrorCodeByHttpStatus(
                        response.code,
                        responseType
                    )
                )
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Push request is failure($e)")
            Result.failure(createParseError(responseType))
        }
    }
}
