package com.callalin.platform.ui.store.model

/** Parameters of a product lookup; a null systemType becomes Universal, as in NUIRestoreParams. */
data class NUIProductsParams private constructor(val productIds: List<String>, val systemType: NUIStoreSystemType) {
    class Builder(private val productIds: List<String>, private val systemType: NUIStoreSystemType?) {
        fun build() = NUIProductsParams(productIds, systemType ?: NUIStoreSystemType.Universal)
    }
}
