package com.callalin.core_ktx.core.extensions

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Base64
import android.util.Patterns
import java.util.regex.Pattern
import kotlin.experimental.or
import kotlin.math.ceil

/**
 * 난독화 처리된 데이터를 Base64 방법으로 해석.
 * @param flag The flags for decoding base64 string.
 * @return The decoded string
 */
fun String.base64DecodeStr(flag: Int = Base64.DEFAULT): String = String(
    Base64.decode(
        this
            .toByteArray(),
        flag
    )
)

/**
 * 요청한 문자열을 Base64 방법으로 인코딩한다.
 * @param flag The flags for encoding base64 string.
 * @return The encoded string
 */
fun String.base64EncodeStr(flag: Int = Base64.NO_WRAP): String = Base64.encodeToString(
    this
        .toByteArray(),
    flag
)

/**
 * 해당 [String]이 Email 형식 데이터를 포함되는지 체크.
 * @receiver String that will be checked for Email format.
 * @return true if ** % **@**.**, false if not.
 */
fun String.containsEmail(): Boolean =
    "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$"
        .toPattern(Pattern.CASE_INSENSITIVE).matcher(this).find()

/**
 * 유효한 Email 형식의 데이터로부터 "@" 앞부분의 절반 이후 문자들을 '*'로 바꾼 값을 반환.
 * @receiver An email-form string.
 * @return The string whose first part before "@" is masked with '*' after its first half. "" if [String] is invalid email format.
 * Regex: '(^[^@]{X}|(?!^)\G)[^@]' -> Catch the starting point, then replace the following characters before "@".
 *        X means the number of characters kept from the first part before "@".
 */
fun String.getMaskedEmail(): String {
    // This check only requires a non-blank string containing '@'.
    if (!isValidEmail()) return ""
    val firstPartLength = Regex("@").split(this).dropLastWhile { it.isEmpty() }.toTypedArray()[0].length
    // Rounds up, so an odd length keeps the larger half. Example: a local part of 5 keeps 3, and a
    // local part of 1 keeps 1 and masks nothing.
    val unexposedLength: Int = ceil(firstPartLength / 2.0).toInt()

    return Regex("(^[^@]{$unexposedLength}|(?!^)\\G)[^@]")
        .replace(input = this, replacement = "$1*")
}

/**
 * '0 ~ 9' or 'A ~ F' or 'a ~ f' 영역의 Hex String Character를 [ByteArray]로 변환 (그 외의 문자는 0으로 처리)
 * @return [ByteArray] on value which has only an even number.
 */
fun String.hexStringToBytes(): ByteArray {
    val len = this.length
    // Two hex characters make one byte, so the length is expected to be even.
    val data = ByteArray(len / 2)

    var string: String
    var i = 0
    var j = 0

    while (i < len) {
        string = this.substring(i, i + 1)
        // The high nibble comes from the first character; a non-hex character counts as 0.
        data[j] = ((string.toCharArray()[0].digitToIntOrNull(radix = 16) ?: 0) shl 4).toByte()
        i++
        string = this.substring(i, i + 1)
        // The second character fills the low nibble, e.g. "7F" gives 127.
        data[j] = (data[j] or (string.toCharArray()[0].digitToIntOrNull(radix = 16) ?: 0).toByte())
        i++
        j++
    }
    return data
}

/**
 * [String]이 Base64 인코딩 되어 있는지 체크한다.
 * @receiver String.
 * @return Returns true if [String] is encoded from Base64, false if not.
 */
fun String.isBase64Encoded(): Boolean = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)?$".toRegex().matches(this)

/**
 * [String]이 Digit만으로 구성되어 있는지 체크한다.
 *
 * @receiver String
 * @return [Boolean]
 */
fun String.isDigitsOnly() = isNotEmpty() && all { it.isDigit() }

/**
 * [String]이 Email 형식을 따르는지 체크 (Empty 일 때, false)
 * @receiver String that will be checked for Email format.
 * @return true if not blank and contains "@", false if not.
 */
fun String.isValidEmail(): Boolean = trim().isNotEmpty() && indexOf("@") > -1

/**
 *  @return [Boolean]
 *
 *  유효한 Http/s URL 형식 여부
 *
 */
fun String.isValidHttpUrl(): Boolean {
    return Patterns.WEB_URL.matcher(this).matches()
}

/**
 * null인 [String]을 빈 JSON 포맷 문자열 "{}"로 변환시킨다.
 *
 * @receiver String
 * @return [String]
 */
fun String?.orEmptyJsonString(): String = this ?: "{}"

/**
 * Make the range of [String] bold and return it as a [SpannableString].
 * @param start The start index of the bold range.
 * @param end The end index (inclusive) of the bold range.
 * @return The [SpannableString] with a bold span when [start] and [end] are valid, otherwise without a span.
 */
fun String.toBoldSpannableString(start: Int, end: Int): SpannableString {
    val res = SpannableString(this)
    // The check requires start < end, so a single character (start == end) is never bolded.
    if (start >= 0 && end >= 0 && start < end)
        // The span end is exclusive, so the inclusive end needs +1. Example: 0..2 bolds the first
        // three characters.
        res.setSpan(StyleSpan(Typeface.BOLD), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return res
}
