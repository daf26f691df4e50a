package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingStoreItem

/**
 * Whether an item may be bought (NPStore.checkPurchasableItem).
 */
class NXToyBillingCheckPurchasableItemResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = ""
) : NXToyResult(code, text, detail) {
    @JvmField
    var result = ResultSet()

    class ResultSet : NXClassInfo() {
        @JvmField
        var item: NXToyBillingStoreItem? = null
    }
}
