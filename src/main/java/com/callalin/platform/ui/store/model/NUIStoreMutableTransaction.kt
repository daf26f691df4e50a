/*
 * Collects the state of one store transaction as a purchase or restore moves forward, then hands
 * out an immutable NUIStoreTransaction through get(). Callers fill it through write-only
 * properties (paymentParams, restoreParams, vendorProduct, vendorPurchase), each copying its
 * fields into the internal vars, while status changes are logged in a history list. Order matters
 * for products: paymentParams appends its products, and the vendor setters then overwrite the
 * first product's id and type. If no product exists yet, the vendor setters add one instead.
 */
package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.extensions.observable
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscription
import kotlin.properties.Delegates
import org.json.JSONObject

/**
 * 처리되는 트랜젝션 정보를 담은 데이터 모델
 * @property error 오류 발생 시 에러 정보
 * @property stampId 트랜젝션 아이디
 * @property stampToken 결제 토큰
 * @property status 트랜젝션 상태 정보
 */
data class NUIStoreMutableTransaction(
   private val _status: NUIStoreTransactionStatus
) {
   internal var error: NUIStoreError? = null
   internal var stampId: String = ""
   internal var stampToken: String = ""
   internal var servicePayload: String = JSONObject().base64EncodeStr()
   internal var meta: String = JSONObject().base64EncodeStr()
   /**
    * Each observed assignment appends the status's rawValue to _statusHistories, which already
    * holds the constructor status, so the history lists the starting status followed by every
    * later one.
    */
   internal var status: NUIStoreTransactionStatus by Delegates.observable(_status) {
      _statusHistories.add(status.rawValue)
   }

   internal var paymentProducts: MutableList<NUIPaymentProduct> = mutableListOf()
   internal var billingPlanType: NUIBillingPlan = NUIBillingPlan.Purchase

   internal var quantityDialogFlag: Boolean = true

   internal var userId: String = ""
   internal var purchaseData: String = JSONObject().base64EncodeStr()
   internal var originalId: String? = null

   private val _stampPayload = StampPayload()
   /**
    * Rebuilt and encoded on every read, so it reflects the latest characterId from params and the
    * price and currency from vendorProduct.
    */
   internal val stampPayload: String get() = _stampPayload.base64EncodeStr

   internal var vendorToken: String = ""

   internal var presentFlag: String? = null
   internal var presentMeta: String? = null
   internal var inflowPath: String? = null
   internal var cartId: String? = null
   internal var encryptedUserId: String? = null

   /**
    * Get paymentParams object
    * @throws [Error]
    */
   internal var paymentParams: NUIPaymentParams
      get() = throw Error("You cannot read from this object.")
      set(newValue) {
         // Products are appended rather than replaced, so setting paymentParams twice duplicates
         // them.
         setPaymentProduct(newValue.products) // paymentProducts
         userId = newValue.userId
         _stampPayload.characterId = newValue.characterId
         meta = newValue.meta
         servicePayload = newValue.servicePayload

         presentFlag = newValue.presentFlag
         presentMeta = newValue.presentMeta
         quantityDialogFlag = newValue.quantityDialogFlag
         inflowPath = newValue.inflowPath
         cartId = newValue.cartId
      }

   /**
    * Copies only user, character, meta and payload; products, present data and inflowPath keep
    * whatever they held before.
    */
   internal var restoreParams: NUIRestoreParams
      get() = throw Error("You cannot read from this object.")
      set(newValue) {
         userId = newValue.userId
         _stampPayload.characterId = newValue.characterId
         meta = newValue.meta
         servicePayload = newValue.servicePayload
      }

   internal var vendorProduct: NUIVendorProduct
      get() = throw Error("You cannot read from this object.")
      set(newValue) {
         billingPlanType = newValue.type.plan
         // Updates the first product in place. With an empty list it adds a product, so a later
         // paymentParams would append after it.
         if (paymentProducts.firstOrNull() != null) {
            paymentProducts.first().productId = newValue.id
            paymentProducts.first().productType = newValue.type
         } else {
            addPaymentProduct(NUIPaymentProduct(newValue.id, productType = newValue.type))
         }
         _stampPayload.priceAmountMicros = newValue.priceAmountMicros
         _stampPayload.currencyCode = newValue.priceCurrencyCode
      }

   internal var vendorPurchase: NUIVendorPurchase
      get() = throw Error("You cannot read from this object.")
      set(newValue) {
         val productType = newValue.productType
         billingPlanType = productType.plan
         if (paymentProducts.firstOrNull() != null) {
            paymentProducts.first().productId = newValue.productId
            paymentProducts.first().quantity = newValue.quantity
            paymentProducts.first().productType = newValue.productType
         } else {
            addPaymentProduct(
               NUIPaymentProduct(newValue.productId, newValue.quantity, productType = newValue.productType)
            )
         }
         // A null purchaseData becomes an empty string, not the encoded empty JSON that the field
         // starts with.
         purchaseData = newValue.purchaseData ?: ""
         vendorToken = newValue.vendorToken
         // originalId is only set for subscriptions; other purchases leave any earlier value.
         if (newValue is NUIVendorSubscription) originalId = newValue.originalId
      }

   /**
    * True only for the Purchase plan when inflowPath differs from "eve"; a null inflowPath with
    * the Purchase plan yields true.
    */
   internal val needToCheckDelivery: Boolean
      get() = billingPlanType == NUIBillingPlan.Purchase && "eve" != inflowPath

   private val _statusHistories: MutableList<Int> = mutableListOf(_status.rawValue)

   private fun setPaymentProduct(products: List<NUIPaymentProduct>) {
      paymentProducts.addAll(products)
   }

   fun addPaymentProduct(product: NUIPaymentProduct) {
      paymentProducts.add(product)
   }

   /**
    * servicePayload is decoded back from base64 here, while meta, userId and the vendor fields are
    * not part of the snapshot.
    */
   fun get(): NUIStoreTransaction {
      return NUIStoreTransaction(
         status,
         paymentProducts,
         billingPlanType,
         stampId,
         stampToken,
         servicePayload.base64DecodeStr(),
         error
      )
   }

   /**
    * Equality and hashCode look only at the constructor status, compared by reference, so two
    * transactions built from the same status instance are equal whatever else they hold.
    */
   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is NUIStoreMutableTransaction) return false

      return _status === other._status
   }

   override fun hashCode(): Int {
      return _status.hashCode()
   }



   /**
    * Only the listed fields are printed. meta, servicePayload, the present, inflow and cart fields
    * are left out.
    */
   override fun toString(): String = """${NUIStoreMutableTransaction::class.simpleName} {
        |    error : $error,
        |    stampId : $stampId,
        |    stampToken : $stampToken,
        |    status : $status,
        |    paymentProducts : $paymentProducts,
        |    billingPlanType : $billingPlanType,
        |    quantityDialogFlag : $quantityDialogFlag,
        |    userId : $userId,
        |    purchaseData : $purchaseData,
        |    originalId : $originalId,
        |    vendorToken : $vendorToken,
        |    stampPayload : $_stampPayload,
        |    statusHistories : $_statusHistories
        |}""".trimMargin()


   private data class StampPayload(
      var characterId: String? = null,
      var priceAmountMicros: Long? = null,
      var currencyCode: String? = null
   ) {
      private fun getToJson(): JSONObject {
         val json = JSONObject()
         // Keys are written only for non-null fields, so with nothing set this produces an empty
         // JSON object.
         characterId?.run { json.put("character_id", characterId) }
         // Micros are stored as a decimal string, e.g. 1990000L becomes "1990000" under "price".
         priceAmountMicros?.run { json.put("price", priceAmountMicros.toString()) }
         currencyCode?.run { json.put("currency", currencyCode) }
         return json
      }

      val base64EncodeStr: String get() = getToJson().base64EncodeStr()
   }
}
