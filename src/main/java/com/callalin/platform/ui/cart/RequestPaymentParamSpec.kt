/*
 * Wraps the PaymentInfoSpec carried as the params of a payment request.
 */
package com.callalin.platform.ui.cart

internal data class RequestPaymentParamSpec(val paymentInfo: PaymentInfoSpec)
