package com.callalin.platform.ui.cart

/**
 * Cart item
 *
 * @param productId String
 * @param quantity Int
 * @param itemType ItemType
 * @param meta String
 */
data class NUICartItem(
    val productId: String,
    val quantity: Int,
    val itemType: ItemType = ItemType.Default,
    var meta: String
) {
    /**
     * ItemType
     *
     * @property rawValue Int (Default = 0, Recommend = 1)
     */
    enum class ItemType(val rawValue: Int) {
        Default(0),
        Recommend(1)
    }

    /**
     * Convert to map for web
     *
     * @return Map<String, Any>
     */
    fun toMap() = mapOf(
        "product_id" to productId,
        "quantity" to quantity,
        "product_type" to itemType.rawValue,
        "meta" to meta
    )
}
