package com.callalin.core_ktx.cart

import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.incart.NXPIncartRequestManager
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPAddCartItemRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPGetCartProductCountRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPInitCartRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.response.NXPGetCartProductCountResponse
import com.callalin.core_ktx.core.networking.rpcs.incart.response.NXPInitCartResponse

/**
 * 인카트 관련 기능을 담당하는 클래스.
 */
class NXPCart {
    /**
     * Companion property, so one value is shared by every NXPCart instance; it can be reassigned
     * at any time.
     */
    companion object {
        /**
         * 인카트 API 통신 시 사용될 API Key
         */
        var incartApiKey: String = ""
    }

    /**
     * 카트에 상품을 담는 API.
     *
     * @param cartId 인카트 장바구니 ID
     * @param products 담을 상품 정보
     * @return [Result]<[NXPEmptyResponse]> 결과
     */
    suspend fun addCartItem(
        cartId: String?,
        products: List<Map<String, Any?>>?
    ): Result<NXPEmptyResponse> {
        // Each call builds a fresh request manager, so no state carries over between calls. Null
        // cartId or products are passed through unchecked.
        return NXPIncartRequestManager().execute(
            NXPAddCartItemRequest(cartId, products),
            NXPEmptyResponse::class.java
        )
    }

    /**
     * 카트에 담긴 상품 개수 반환 API
     *
     * @param cartId 인카트 장바구니 ID
     * @return [Result]<[NXPGetCartProductCountResponse]> 결과
     */
    suspend fun getCartProductCount(cartId: String?): Result<NXPGetCartProductCountResponse> {
        // The count is read through the Result; a failure comes back inside it rather than being
        // thrown here.
        return NXPIncartRequestManager().execute(
            NXPGetCartProductCountRequest(cartId),
            NXPGetCartProductCountResponse::class.java
        )
    }

    /**
     * 인카트 장바구니 초기화 API
     *
     * @param token 인카트 통신에 사용할 토큰
     * @param shopId 쇼핑몰 ID
     * @return [Result]<[NXPInitCartResponse]> 결과
     */
    suspend fun initCart(
        token: String?,
        shopId: String?
    ): Result<NXPInitCartResponse> {
        // Gets its own manager too, so it can run alongside the other calls.
        return NXPIncartRequestManager().execute(
            NXPInitCartRequest(token, shopId),
            NXPInitCartResponse::class.java
        )
    }
}
