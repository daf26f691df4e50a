package com.callalin.platform.ui.analytics.eventkeys

/**
 * Constants for Toy NUI analytics.
 *
 * Includes:
 * - Lifecycle events
 * - Purchase schema keys
 */
class NUIEventKeysConstants {
    companion object {
        // Event name for Toy NUI analytics specification.
        const val AppLaunch: String = "AppLaunch"
        const val DownloadComplete: String = "DownloadComplete"
        const val NpsnComplete: String = "NPSNComplete"
        const val TermsAgree: String = "TermsAgree"
        /**
         * Sent automatically by trackingEvent after the first Purchase for each guid.
         */
        const val FirstPurchase: String = "1stPurchase"
        const val FirstCharacterCreate: String = "1stCharacterCreate"

        // Event keys for Toy NUI Analytics spec.
        const val Purchase: String = "PURCHASE"
        /**
         * Parameter map keys; they are passed to providers unchanged.
         */
        const val PurchaseStampIDKey: String = "stampid"
        const val PurchaseCurrencyCodeKey: String = "currencycode"
        const val PurchaseCurrencyKey: String = "currency"
        const val PurchaseValueKey: String = "value"
        const val PurchaseItemIDKey: String = "itemid"
        const val PurchaseItemUnitPriceKey: String = "itemunitprice"

    }
}
