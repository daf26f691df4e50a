/*
 * Result of an arena sign-up: the status fields and requestTag go to NXToyResult, while ResultSet
 * carries only a globalUserNo.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 회원가입 결과를 담는 응답 클래스입니다.
 */
@ExcludeFromDocs
class NXPArenaSignUpResponse(
    code: Int = 0,
    text: String = "",
    detail: String = "",
    requestTag: Int = 0
) : NXToyResult(
    code = code,
    text = text,
    detail = detail,
    requestTag = requestTag
) {
    /**
     * Created empty at construction; the reference is fixed but its field is mutable, so it can
     * only be filled after the object exists.
     */
    val result = ResultSet()

    class ResultSet : NXClassInfo() {
        // Stays null until something assigns it, so readers must handle null.
        var globalUserNo: String? = null
    }
}
