/*
 * Result describing the user that an account link conflicts with: status fields and requestTag go
 * to NXToyResult, while ResultSet holds mutable, nullable user details that start null and are set
 * after construction.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 연동 충돌 유저 정보를 담는 응답 클래스
 */
@ExcludeFromDocs
class NXPConflictUserInfoResponse(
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
     * Always a fresh, empty ResultSet; the reference cannot change, but its fields can.
     */
    val result: ResultSet = ResultSet()

    class ResultSet : NXClassInfo() {
        var email: String? = null

        // A nullable Int, so an unset member type stays distinct from every number, including 0.
        var lastMemberType: Int? = null

        /** 최근 접속 일시 */
        var lastAccessedAt: String? = null

        /** 공지 URL */
        var noticeUrl: String? = null

        /** OS */
        var os: String? = null
    }
}
