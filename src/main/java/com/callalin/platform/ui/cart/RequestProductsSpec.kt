/*
 * Pairs products request params with the callback string sent alongside them.
 */
package com.callalin.platform.ui.cart

internal data class RequestProductsSpec(
    val params: RequestProductsParamSpec,
    val callback: String
)
