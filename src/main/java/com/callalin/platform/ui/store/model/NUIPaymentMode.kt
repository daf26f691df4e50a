package com.callalin.platform.ui.store.model

/**
 *  결제 유형
 */
enum class NUIPaymentMode {
    /**
     * PayAsYouGo is the first payment mode.
     */
    PayAsYouGo,
    PayUpFront, // 선 결제
    FreeTrial, // 무료체험
}
