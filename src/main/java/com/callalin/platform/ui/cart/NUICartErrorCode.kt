package com.callalin.platform.ui.cart

/**
 * @enum NUICartErrorCode
 * @property `InvalidParameter` Invalid parameter
 */
enum class NUICartErrorCode(val rawValue: Int) {
    InvalidParameter(37000),
}
