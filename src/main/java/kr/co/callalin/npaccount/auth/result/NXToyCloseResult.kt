package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The result a close listener gets: which screen closed (screenName) and, when it closed on an
 * error, the error's code and texts.
 */
class NXToyCloseResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = ""
) : NXToyResult(code, text, detail) {
    @JvmField
    var screenName: String = ""
}
