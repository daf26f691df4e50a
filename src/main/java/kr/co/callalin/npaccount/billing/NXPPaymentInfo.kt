package kr.co.callalin.npaccount.billing

import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import org.json.JSONObject

/**
 * What the game pays for (NPStore.requestPayment): the product, its quantity, the character and
 * the game's meta / service payload; the store's payment parameters are made from it for the
 * signed-in player.
 */
open class NXPPaymentInfo @JvmOverloads constructor(
    var productId: String = "",
    var quantity: Int = 1,
    var characterId: String? = null,
    var meta: JSONObject? = null,
    var servicePayload: JSONObject? = null
) {
    fun createPaymentParams(playerId: String, systemType: NUIStoreSystemType): NUIPaymentParams? =
        NUIPaymentParams.Builder(
            playerId, listOf(NUIPaymentProduct(productId, quantity)), systemType, characterId, meta, servicePayload
        ).build()
}

/** The payment info of NPStore.requestPaymentV2. */
class NXPPaymentInfoV2 @JvmOverloads constructor(productId: String = "", quantity: Int = 1) : NXPPaymentInfo(productId, quantity)
