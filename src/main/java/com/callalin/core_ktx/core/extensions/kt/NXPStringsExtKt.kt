package com.callalin.core_ktx.core.extensions.kt

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.Base64
import android.util.Patterns
import java.util.regex.Pattern
import kotlin.experimental.or
import kotlin.math.ceil

/**
 * 주어진 문자열 값의 데이터를 Base64 형식으로 인코딩 처리된 결과를 반환한다
 *
 * @param flag [Base64.DEFAULT], [Base64.NO_PADDING], [Base64.NO_WRAP], [Base64.CRLF], [Base64.URL_SAFE]
 */
fun String.base64EncodeStr(
    flag: Int = Base64.NO_WRAP
) = Base64.encodeToString(
    toByteArray(
        Charsets.UTF_8
    ),
    flag
)

/**
 * 주어진 문자열 Base64 형식 데이터를 디코딩 처리된 결과를 반환한다
 *
 * @param flag [Base64.DEFAULT], [Base64.NO_PADDING], [Base64.NO_WRAP], [Base64.CRLF], [Base64.URL_SAFE]
 */
fun String.base64DecodeStr(
    flag: Int = Base64.DEFAULT
) = android.util.Base64.decode(
    toByteArray(
        Charsets.UTF_8
    ),
    flag
).toString(
    Charsets.UTF_8
)

/**
 * 주어진 문자열에 대한 16진 문자열을 ByteArray 타입으로 반환한다
 */
fun String.hexStringToBytes(): ByteArray {
    // Two hex digits per byte, so "1AF0" gives [0x1A, 0xF0]. Odd-length input runs past the array
    // and throws.
    val dataBytes = ByteArray(
        length / 2
    )
    var stringIndex = 0
    var byteIndex = 0
    while (stringIndex < length) {
        // A non-hex character reads as 0 instead of failing.
        val tmp = (get(
            stringIndex++
        ).digitToIntOrNull(
            16
        ) ?: 0).shl(
            4
        ).toByte()
        dataBytes[byteIndex] = tmp
        val tmp2 = get(
            stringIndex++
        ).digitToIntOrNull(
            16
        ) ?: 0
        // The shifted high nibble wraps into a signed byte (F becomes -16) before the low nibble
        // is ORed in.
        dataBytes[byteIndex++] = tmp or tmp2.toByte()
    }
    return dataBytes
}

/**
 * 주어진 문자열이 `Base64` 형식 문자열 여부 반환
 */
fun String.isBase64Encoded(
): Boolean = matches(
    "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)?$".toRegex()
)

/**
 * 해당 문자열 객체가 '@' 문자를 포함하고 있으면서 빈오브젝트가 아님을 체크 반환한다
 */
fun String.isValidEmail(
) = trim().let {
    // Only checks that the text is non-blank and contains '@'. No format rule applies.
    it.isNotEmpty() and (indexOf(
        "@"
    ) > -1)
}

/**
 * [Pattern.CASE_INSENSITIVE] 처리 기반 문자열 내 포함된 email 문자열 체크 반환
 */
fun String.containsEmail(
) = Pattern.compile(
    "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",
    Pattern.CASE_INSENSITIVE
).matcher(
    this
).find()

/**
 * email 문자열의 '@' 앞부분 중 뒤쪽 절반을 `*` 로 마스킹 처리한 결과를 반환한다 (유효하지 않은 email 인 경우 빈값(`""`) 반환)
 */
val String.maskedEmail: String
    get() = takeIf {
        it.isValidEmail()
    }?.split(
        "@".toRegex()
    )?.dropLastWhile(
        CharSequence::isEmpty
    )?.toTypedArray()?.let { values ->
        ("(^[^@]{" + ceil(
            values[0].length / 2.0
        ).toInt(
        ) + "}|(?!^)\\G)[^@]").toRegex(
        ).replace(
            this@maskedEmail,
            "$1*"
        )
    }.orEmpty()

/**
 * 문자열이 `null` 이 아닌 경우 해당 값을 반환하고 `null` 인 경우 `"{}"` 를 대체 반환한다
 */
fun String?.orEmptyJsonString(
) = this ?: "{}"

/**
 * [String] 타입 문자열 값에 대한 `bold` 처리 반환
 */
fun String.toBoldSpannableString(
    start: Int,
    end: Int
) = SpannableString(
    this
).apply {
    // end is inclusive because the span ends at end + 1, so (0, 2) bolds three chars.
    if (start >= 0 && end >= 0 && start < end) {
        setSpan(
            StyleSpan(
                Typeface.BOLD
            ),
            start,
            end + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

/**
 * 주어진 문자열이 유효한 url 문자열 경로인지 확인한다
 */
fun String.isValidHttpUrl(
) = Patterns.WEB_URL.matcher(
    this
).matches()
