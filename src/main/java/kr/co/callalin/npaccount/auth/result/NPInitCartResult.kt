/*
 * Carries a cart id as a result, handing code, text and detail to NXToyResult and the id to
 * ResultSet.
 */
package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 *  장바구니 초기화
 */
class NPInitCartResult @JvmOverloads constructor(
    cartId: String = "",
    code: Int = 0,
    text: String= "",
    detail: String= "",
) : NXToyResult(code = code, text = text, detail = detail) {
    /**
     * Fixed at construction; with no argument the cart id is an empty string.
     */
    val result = ResultSet(cartId)

    data class ResultSet(
        val cartId: String
    ): NXClassInfo()
}
