package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The device's phone number, read once the phone permission is granted.
 */
class NXToyPhoneNumberResult @JvmOverloads constructor(
    code: Int = 0,
    text: String? = "",
    detail: String? = ""
) : NXToyResult(code, text, detail) {
    @JvmField
    var result = ResultSet()

    class ResultSet {
        @JvmField
        var phoneNumber: String? = ""
    }
}
