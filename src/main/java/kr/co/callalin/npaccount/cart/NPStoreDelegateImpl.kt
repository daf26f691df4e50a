/*
 * Bridges the platform UI store delegate to NPStore. Product lookups and purchases are each sent
 * to a new NPStore instance, and each response is flattened into the plain error code, error text,
 * error detail (and product list) that the delegate callbacks take. purchase first turns string
 * maps into payment products and JSON objects. It then builds payment params from the current
 * session's user id, a system type chosen from the authentication environment at call time, and
 * this delegate's cartId.
 */
package kr.co.callalin.npaccount.cart

import android.app.Activity
import android.content.Context
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.cart.NUIStoreDelegate
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import kr.co.callalin.npaccount.store.NPStore
import org.json.JSONObject

@ExcludeFromDocs
class NPStoreDelegateImpl(override val cartId: String = "") : NUIStoreDelegate {
    /**
     * This is a getter with no backing field, so it is evaluated on every read and follows any
     * change of environment between purchases. GAMANIA maps to Gamania; every other environment
     * maps to Universal.
     */
    private val systemType: NUIStoreSystemType
        get() = when (NXPService.authenticationEnvironment) {
            NXPAuthenticationEnvironment.GAMANIA -> NUIStoreSystemType.Gamania
            else -> NUIStoreSystemType.Universal
        }

    override fun getProducts(
        context: Context,
        productIds: List<String>,
        callback: (Int, String, String, List<Any>?) -> Unit
    ) {
        NPStore().requestProduct(
            context,
            productIds,
            { response ->
                callback(
                    response.errorCode,
                    response.errorText,
                    response.errorDetail,
                    response.result.products
                )
            }
        )
    }

    override fun purchase(
        activity: Activity,
        products: List<Map<String, String>>,
        meta: Map<String, String>,
        servicePayload: Map<String, String>,
        callback: (Int, String, String) -> Unit
    ) {
        val paymentProducts = products.map { product ->
            NUIPaymentProduct().apply {
                productId = product["productId"] ?: ""
                // A missing quantity becomes 0. A present but non-numeric string makes toInt throw
                // NumberFormatException, which aborts purchase before any payment request is made.
                // For example, "2" gives 2.
                quantity = product["quantity"]?.toInt() ?: 0
                this.meta = product["meta"] ?: ""
            }
        }

        val metaObj = JSONObject(meta)
        val servicePayloadObj = JSONObject(servicePayload)

        // The builder arguments are positional, so their order must match the builder's
        // parameters. cartId is the empty string when the delegate was constructed without one.
        val params =
            NUIPaymentParams.Builder(
                NXToySessionManager.getInstance().session.userId,
                paymentProducts,
                systemType,
                null,
                metaObj,
                servicePayloadObj,
                null,
                null,
                false,
                null,
                cartId
            ).build()

        NPStore().requestPayment(
            activity,
            params,
            { result ->
                callback(result.errorCode, result.errorText, result.errorDetail)
            }
        )
    }
}
