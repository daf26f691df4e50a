/*
 * Turns an OkHttp response into a Result for the requested NXPResponse type. Only status 200 is
 * parsed as success. Other statuses fail with an NXPError: it is read from a JSON body after
 * convertCustomDeserializeFieldIfNeeded applies deserializeRule, or else built from the status
 * alone by getErrorCodeByHttpStatus. Every exception, including a null parse result, ends as
 * createParseError.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

class CommonRequestManager : NXPNetworkManager() {

    override fun <T: NXPResponse> handleResponse(response: Response, responseType: Class<T>): Result<T> {
        return try {
            val responCode = response.code
            // An OkHttp body can be read only once, so its text is kept here, and the log and
            // every branch use this string.
            val responseBody = response.body?.string()

            ToyLog.dd("### ${responseType.simpleName} : $responseBody")

            if (response.code == 200) { // 200
                val convertResponse  = NXPJsonUtil.fromObject(responseBody, responseType)
                Result.success(convertResponse!!)
            } else if (responseBody.isNullOrEmpty() || "{}" == responseBody) {
                // For example, a 500 with an empty or {} body becomes the
                // TOYSERVER_INTERNAL_SERVER_ERROR error.
                return Result.failure(getErrorCodeByHttpStatus(responCode, responseType))
            } else if (NXPJsonUtil.isJsonString(responseBody)) {

                val afterConvertJsonString = convertCustomDeserializeFieldIfNeeded(responseBody, deserializeRule)

                var convertObject: NXPError? = null
                try {
                    convertObject = NXPJsonUtil.serializeNullsGson.fromJson(afterConvertJsonString, object : RequestTypeToken<NXPError>() {}.getType())
                } catch (e: Exception) {
                    ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$afterConvertJsonString")
                }
                // A body that could not be parsed falls through to the outer catch as a parse error
                Result.failure(convertObject!!)

            } else {
                // A non-JSON body, such as an HTML error page, is dropped, and only the status
                // decides the error.
                Result.failure(getErrorCodeByHttpStatus(responCode, responseType))
            }

        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Request is failure($e)")
            Result.failure(createParseError(responseType))
        }
    }
}
