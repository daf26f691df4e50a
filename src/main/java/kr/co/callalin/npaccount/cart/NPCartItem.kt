package kr.co.callalin.npaccount.cart

/**
 * 외부에서 장바구니의 상품을 등록하기 위한 데이터 클래스입니다.
 *
 * @param productId 상품 ID
 * @param quantity 상품 수량
 * @param meta 상품의 부가 정보
 *
 */
data class NPCartItem(
    val productId: String,
    val quantity: Int,
    var meta: String? = null,
)
