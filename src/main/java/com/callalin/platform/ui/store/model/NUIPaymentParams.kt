/*
 * Holds the parameters of one payment request, with base64-encoded meta and service payload. The
 * constructor is private, so instances come only from Builder.build(). Optional fields have
 * private setters, so they are filled only inside this class, in build()'s apply block. Being a
 * data class, equals, hashCode, toString and copy cover only userId, products and systemType; the
 * body properties are left out.
 */
package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import org.json.JSONObject

data class NUIPaymentParams private constructor(val userId: String, val products: List<NUIPaymentProduct>, val systemType: NUIStoreSystemType) {
    // optional params
    var cartId: String? = null
        private set
    var characterId: String? = null
        private set
    var inflowPath: String? = null // 유입 경로
        private set
    var presentFlag: String? = null
        private set
    var presentMeta: String? = null
        private set
    /**
     * Starts as an encoded empty JSON object, so meta is never null.
     */
    var meta: String = JSONObject().base64EncodeStr()
        private set
    var servicePayload: String = JSONObject().base64EncodeStr()
        private set
    /**
     * Defaults to true, the same default as in the Builder.
     */
    var quantityDialogFlag: Boolean = true
        private set

    /**
     * Every field but userId and products is optional, so callers pass only what they need as
     * named arguments.
     */
    class Builder(
        private val userId: String,
        private val products: List<NUIPaymentProduct>,
        private val systemType: NUIStoreSystemType?,
        private val characterId: String? = null,
        private val meta: org.json.JSONObject? = null,
        private val servicePayload: JSONObject? = null,
        private val presentFlag: String? = null,
        private val presentMeta: String? = null,
        private val quantityDialogFlag: Boolean = true,
        private val inflowPath: String? = null,
        private val cartId: String? = null
    ) {
        fun build(): NUIPaymentParams {
            val params = NUIPaymentParams(
                userId = userId,
                products = products,
                systemType = systemType ?: NUIStoreSystemType.Universal
            ).apply {
                characterId = this@Builder.characterId
                // A null meta is replaced by an empty JSONObject before encoding, and
                // servicePayload is handled the same way on the next line.
                meta = this@Builder.meta.let { (it ?: JSONObject()) }.base64EncodeStr()
                servicePayload = this@Builder.servicePayload.let { (it ?: JSONObject()) }.base64EncodeStr()
                presentFlag = this@Builder.presentFlag
                presentMeta = this@Builder. presentMeta
                quantityDialogFlag = this@Builder.quantityDialogFlag
                inflowPath = this@Builder.inflowPath
                cartId = this@Builder.cartId
            }
            return params
        }
    }
}
