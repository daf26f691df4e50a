package kr.co.callalin.npaccount.games.result

import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo

/**
 * The game's meta info by account: contents maps each npsn (decimal) to its meta info.
 */
class NXPGameMetaInfoListResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var contents: Map<String, @JvmSuppressWildcards List<NXPGameMetaInfo>>? = null
    }
}
