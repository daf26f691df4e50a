/*
 * Turns stamp service responses into Result values. A 200 body is parsed straight into the
 * requested type, and any other status yields a failure holding an NXPError. That error comes from
 * the status code or from the JSON body.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

import okhttp3.Response
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil

internal class NXPStampRequestManager : NXPNetworkManager() {

    override val deserializeRule: NXPCustomDeserializeField = NXPStampDeserializeRule()

    override fun <T : NXPResponse> handleResponse(response: Response, responseType: Class<T>): Result<T> {
        return try {
            val statusCode = response.code
            // OkHttp lets a body be read only once, so this string is reused below.
            var responseData = response.body?.string()
            ToyLog.dd("### ${responseType.simpleName} : $responseData")
            if (statusCode == 200) {
                // A null parse result throws through !! and is caught as a parse error.
                Result.success(NXPJsonUtil.fromObject(responseData, responseType)!!)
            } else {
                // An empty, "{}" or non-JSON body holds no usable error, so the status code
                // decides.
                if (responseData.isNullOrEmpty() || responseData == "{}" || !NXPJsonUtil.isJsonString(responseData)) {
                    Result.failure(getErrorCodeByHttpStatus(statusCode, responseType))
                } else {
                    Result.failure(NXPJsonUtil.fromObject(convertCustomDeserializeFieldIfNeeded(responseData, deserializeRule), NXPError::class.java)!!)
                }
            }
        } catch (e: Exception) {
            // Any exception, including a failed body read, becomes a parse error.
            ToyLog.e(DefaultCategory.COMMON,"Stamp request is failure(${e})")
            Result.failure(createParseError(responseType))
        }
    }
}
