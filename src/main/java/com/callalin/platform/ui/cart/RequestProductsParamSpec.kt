/*
 * Holds the product ID strings that a products request asks for.
 */
package com.callalin.platform.ui.cart

internal data class RequestProductsParamSpec(val productIds: List<String>)
