/*
 * Holds the payment fields read from a web purchase request.
 */
package com.callalin.platform.ui.cart

internal data class PaymentInfoSpec(
    val products: List<Map<String, String>>,
    val meta: Map<String, String>?,
    val servicePayload: Map<String, String>?
)
