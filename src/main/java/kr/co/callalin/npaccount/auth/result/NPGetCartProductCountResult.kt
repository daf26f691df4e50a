/*
 * Carries a cart product count as a result, passing code, text and detail to NXToyResult and
 * wrapping the count in ResultSet.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 *  장바구니 상품 개수
 */
class NPGetCartProductCountResult @JvmOverloads constructor(
    count: Int = 0,
    code: Int = 0,
    text: String= "",
    detail: String= "",
) : NXToyResult(code = code, text = text, detail = detail) {
    /**
     * Fixed at construction, so a result built with no arguments reports a count of 0.
     */
    val result = ResultSet(count)

    data class ResultSet(
        val count: Int
    ): NXClassInfo()

}
