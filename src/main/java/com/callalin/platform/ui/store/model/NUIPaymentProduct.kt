package com.callalin.platform.ui.store.model

/** A product to pay for; the stamp product check fills in its quantity limits. */
data class NUIPaymentProduct(
    var productId: String = "",
    var quantity: Int = 1,
    var meta: String = "",
    var productType: NUIProductType = NUIProductType.Unknown,
) {
    var availableQuantity: Int = 0
    var multiQuantityEnabled: Boolean = false
    var restricted: Boolean = false
    var name: String? = null
    var price: String? = null
}
