package com.callalin.platform.ui.store.model

/**
 * 구매하려는 아이템 정보를 담은 데이터 모델
 * @property itemCode 결제를 요청하기 위한 itemCode (상품코드)
 * @property isPurchasable 구매 가능 여부
 */
data class NUIStoreItem(
   val itemCode: String,
   val isPurchasable: Boolean = false
)
