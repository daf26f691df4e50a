/*
 * Pairs payment request params with the callback string sent alongside them.
 */
package com.callalin.platform.ui.cart

internal data class RequestPaymentSpec(val params: RequestPaymentParamSpec, val callback: String)
