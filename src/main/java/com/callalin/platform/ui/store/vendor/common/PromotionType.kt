/*
 * Lists the promotion kinds used by vendor code, plus Unknown.
 */
package com.callalin.platform.ui.store.vendor.common

internal enum class PromotionType {
    PlayPoint,
    Promo,
    SimulatePromo,
    Unknown
}
