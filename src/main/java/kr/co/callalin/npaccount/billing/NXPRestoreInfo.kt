package kr.co.callalin.npaccount.billing

import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import org.json.JSONObject

/**
 * What a restore is for (NPStore.restore): the character and the game's meta / service payload.
 */
class NXPRestoreInfo @JvmOverloads constructor(
    var characterId: String? = null,
    var meta: JSONObject? = null,
    var servicePayload: JSONObject? = null
) {
    fun createRestoreParams(playerId: String, showProgressIndicator: Boolean, systemType: NUIStoreSystemType): NUIRestoreParams? =
        NUIRestoreParams.Builder(playerId, systemType, characterId, meta, servicePayload, showProgressIndicator).build()
}

/** Told when a purchase made outside the app is waiting to be restored. */
fun interface NXPBillingOutOfAppPurchasesObserver {
    fun onPurchasesUpdated()
}
