package com.callalin.platform.ui.store

/** The store's own delivery-check codes, in the unused 1004xx range. */
internal enum class NUIStoreInnerErrorCodeConstants(val rawValue: Int) {
    CheckDeliveryForceStop(100400),
    InvalidDeliveryStatus(100401),
}
