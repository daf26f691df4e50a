/*
 * Carries the key returned by a parental identity check, passing code, text and detail to
 * NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * iivKey has no default, so every overload generated by JvmOverloads still takes it as its first
 * argument.
 */
class NPVerifyParentalIdentityResult @JvmOverloads constructor(
    iivKey: String?,
    code: Int = 0,
    text: String= "",
    detail: String= "",
) : NXToyResult(code = code, text = text, detail = detail) {
    /**
     * A null iivKey becomes an empty string, so ResultSet.iivKey is never null.
     */
    val result = ResultSet(iivKey.orEmpty())

    class ResultSet(
        val iivKey: String,
    ): NXClassInfo()
}
