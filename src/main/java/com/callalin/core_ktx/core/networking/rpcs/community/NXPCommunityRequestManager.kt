/*
 * Turns a raw OkHttp response from a community call into a Result. A 200 body is parsed into the
 * requested type; other codes become an NXPError read from the body, or one chosen by the HTTP
 * status when the body holds no JSON. Any exception on the way ends as a parse error for the
 * response type. The raw body is logged before any check, and parse failures are logged as errors.
 */
package com.callalin.core_ktx.core.networking.rpcs.community

import okhttp3.Response
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil

internal class NXPCommunityRequestManager : NXPNetworkManager() {
    /**
     * An object that overrides nothing from NXPCustomDeserializeField, passed to
     * convertCustomDeserializeFieldIfNeeded on the error path.
     */
    override val deserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField {}

    override fun <T : NXPResponse> handleResponse(response: Response, responseType: Class<T>): Result<T> {
        try {
            val code = response.code
            // An OkHttp body can be read only once, so it is kept as a string for the log, the
            // success path and the error path.
            val bodyString = response.body?.string()
            ToyLog.dd("### ${responseType.simpleName} : $bodyString")

            if (code == 200) {
                // A 200 whose body parses to null throws on the !!, and the outer catch then
                // returns a parse error.
                return Result.success(NXPJsonUtil.fromObject(bodyString, responseType)!!)
            }

            // Empty, "{}" or non-JSON bodies carry no error object, so the status code alone picks
            // the error; for example, a 500 with an HTML page goes this way.
            if (bodyString.isNullOrEmpty() || bodyString == "{}" || !NXPJsonUtil.isJsonString(bodyString)) {
                val err = getErrorCodeByHttpStatus(code, responseType)
                return Result.failure(err)
            }

            // error
            val convertedBodyString = convertCustomDeserializeFieldIfNeeded(
                bodyString,
                deserializeRule
            )

            // A body that fails to parse is logged and yields null; the !! below then throws into
            // the outer catch, which returns a parse error.
            val error = try {
                NXPJsonUtil.serializeNullsGson.fromJson<NXPError>(
                    convertedBodyString,
                    object : TypeToken<NXPError>() {}.type
                )
            } catch (e: Exception) {
                ToyLog.e(
                    category = DefaultCategory.COMMON,
                    message = "NXPJsonUtil.fromObject exception $e\n originalJsonString:$convertedBodyString"
                )
                null
            }
            return Result.failure(error!!)
        } catch (t: Exception) {
            ToyLog.e(
                category = DefaultCategory.COMMON,
                message = "Community request is failure($t)"
            )
            return Result.failure(createParseError(responseType))
        }
    }
}
