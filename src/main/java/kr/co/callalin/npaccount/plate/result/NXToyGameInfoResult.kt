package kr.co.callalin.npaccount.plate.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The game's information (NXToyGetGameInfoRequest): title, grbRating ("0", "12", "15", "18",
 * "99") and its fields (grbField), company and company number.
 */
class NXToyGameInfoResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField var title: String? = null
        @JvmField var grbRating: String? = null
        @JvmField var grbField: List<String> = emptyList()
        @JvmField var company: String? = null
        @JvmField var companyNo: String? = null
    }
}
