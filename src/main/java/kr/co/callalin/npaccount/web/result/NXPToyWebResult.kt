package kr.co.callalin.npaccount.web.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * What an in-app web reports of a page: its url (started, finished, or the error's).
 */
class NXPToyWebResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = "",
    requestTag: Int = 0,
) : NXToyResult(code, text, detail, requestTag) {
    @JvmField
    var result: ResultSet = ResultSet()

    class ResultSet : NXClassInfo() {
        @JvmField
        var url: String? = null
    }
}
