package com.callalin.core_ktx.core.networking.rpcs.incart

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

/**
 * 인카트 요청 관리 클래스.
 */
class NXPIncartRequestManager : NXPNetworkManager() {
    /**
     * 역직렬화 시 필드 이름 변경 규칙을 적용하기 위한 변수입니다.
     */
    override val deserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField {}

    /**
     * 응답 객체를 처리하고 성공 또는 실패에 따라 처리합니다.
     *
     * @param response HTTP 응답 객체입니다.
     * @param responseType 응답 유형의 클래스입니다.
     * @return Result 성공 또는 실패를 나타내는 결과 객체입니다.
     */
    override fun <T : NXPResponse> handleResponse(response: Response, responseType: Class<T>): Result<T> {
        val httpStatusCode = response.code
        var responseBody: String?
        try {
            // The body can be read only once, so this string serves both logging and parsing.
            responseBody = response.body?.string()
            ToyLog.dd("### ${responseType.simpleName} : ${responseBody}")

            // Only exactly 200 counts as success, so other 2xx codes such as 204 take the failure
            // path.
            if (httpStatusCode == 200) {
                val obj = NXPJsonUtil.fromObject(responseBody, responseType)!!
                return Result.success(obj)
            }

            // failure
            if (!responseBody.isNullOrEmpty() && responseBody != "{}" && NXPJsonUtil.isJsonString(responseBody)) {
                // Only error bodies get the field renaming rule before parsing.
                val errorObj = NXPJsonUtil.fromObject(responseBody.convertCustomDeserializeFieldIfNeeded(deserializeRule), NXPError::class.java)!!
                return Result.failure(errorObj)
            }

            // An empty, "{}" or non-JSON body falls back to an error chosen by HTTP status.
            return Result.failure(getErrorCodeByHttpStatus(httpStatusCode, responseType))
        } catch (e: Exception) {
            // Any exception ends here, including a failed body read or a null parse result hitting
            // the !! above, and is reported as a parse error.
            return Result.failure(createParseError(responseType))
        }
    }
}
