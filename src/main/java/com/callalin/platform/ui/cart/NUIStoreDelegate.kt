package com.callalin.platform.ui.cart

import android.app.Activity
import android.content.Context

interface NUIStoreDelegate {
    val cartId: String

    /**
     * Start purchase
     *
     * @param activity Activity
     * @param products List<Map<String, String>>
     * @param meta Map<String, String>
     * @param servicePayload Map<String, String>
     * @param callback (errorCode, errorText, errorDetail) -> Unit
     */

    fun purchase(
        activity: Activity,
        products: List<Map<String, String>>,
        meta: Map<String, String>,
        servicePayload: Map<String, String>,
        callback: (Int, String, String) -> Unit
    )

    /**
     * Get products
     *
     * @param context Context
     * @param productIds List<String> productIds
     * @param callback (errorCode, errorText, errorDetail, products) -> Unit
     */
    fun getProducts(
        context: Context,
        productIds: List<String>,
        callback: (Int, String, String, List<Any>?) -> Unit
    )

}
