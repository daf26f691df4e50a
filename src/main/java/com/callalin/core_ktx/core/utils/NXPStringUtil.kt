/*
 * Stateless string helpers: Base64 encoding and decoding that return an empty string instead of
 * failing, null and blank checks, list and array joining, character and number checks, email
 * masking, a hand-written substring search, query-string parsing, trimming and SSO URL building.
 * isValidEmail relies on isNullOrEmpty and indexOf, and getMaskedEmail relies on isValidEmail. The
 * joining and decoding helpers use isNull, which treats blank strings as null. Only the URL
 * builder reads shared state, through the config manager singleton.
 */
package com.callalin.core_ktx.core.utils

import android.net.Uri
import android.util.Base64
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import kotlin.math.ceil

object NXPStringUtil {

    /***
     * 単純に Base64 encoding を行ってくれる機能
     */
    @JvmOverloads
    fun base64EncodeStr(originalString: String, flags: Int = Base64.DEFAULT): String {
        // Kotlin's toByteArray uses UTF-8, so non-ASCII text is Base64-encoded as its UTF-8 bytes.
        val bytes = originalString.toByteArray()
        return base64EncodeStr(bytes, flags)
    }

    fun base64EncodeStr(bytes: ByteArray?, flags: Int): String {
        // A null array yields "", and any exception from the encoder also yields "", so callers
        // cannot tell a failure from empty input.
        if(bytes == null) return ""
        return try {
            Base64.encodeToString(bytes, flags)
        } catch (_: Exception) {
            ""
        }
    }

    /***
     * 単純に Base64 decoding を行ってくれる機能
     */
    @JvmOverloads
    fun base64DecodeStr(encodedStr: String, flags: Int = Base64.DEFAULT): String {
        // Whitespace-only input counts as null here and returns "" without decoding.
        if (isNull(encodedStr)) return ""
        val bytes = encodedStr.toByteArray()
        return try {
            // Malformed Base64 makes decode throw; the catch prints the stack trace and returns
            // "". The decoded bytes become text in the platform default charset.
            val _bytes = Base64.decode(bytes, flags)
            String(_bytes)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /***
     * 변수가 null 인지 초기화된 변수인지 체크 하는 기능
     */
    fun isNull(value: String?): Boolean {
        // Unlike isNullOrEmpty, whitespace-only strings count as null here, e.g. " " returns true.
        return value == null || value.isBlank()
    }

    /***
     * 変数がnullではないことの確認
     */
    fun isNotNull(value: String?): Boolean {
        return isNull(value).not()
    }

    /***
     * リストから delimeter（指定がなければ ", "）で区切った文字列を作る
     */
    fun changeStringListToString(stringList: List<String?>, delimeter: String?): String {
        // Each element except the last is followed by the delimiter, and a null or blank delimiter
        // falls back to ", ". For example, ["a","b"] with null gives "a, b". StringBuilder appends
        // a null element as the text "null".
        val txtBuf = StringBuilder()
        for (i in stringList.indices) {
            txtBuf.append(stringList[i])
            if (i != stringList.size - 1) {
                if (isNull(delimeter)) {
                    txtBuf.append(", ")
                } else {
                    txtBuf.append(delimeter)
                }
            }
        }
        return txtBuf.toString()
    }

    /**
     * 配列から delimiter で区切った文字列を作る（最後の1文字を除く）
     */
    fun convertStringArrayToString(strArr: Array<String>, delimiter: String?): String {
        // Every element gets a trailing delimiter and the last character is cut off afterwards,
        // e.g. ["a","b"] with "," builds "a,b," and returns "a,b"; maxOf keeps an empty array at
        // "".
        val `val` = StringBuilder()
        for (s in strArr) {
            `val`.append(s)
            `val`.append(delimiter)
        }
        return `val`.substring(0, maxOf(0, `val`.length - 1))
    }

    /***
     * 文字列が"@"を含むメールアドレスかの確認
     */
    fun isValidEmail(email: CharSequence): Boolean {
        // Only checks that the text is non-empty and contains '@' somewhere, so "@" alone passes.
        return isNullOrEmpty(email).not() && indexOf(email, "@", 0) > -1
    }

    /***
     * 文字列が数値以外の文字が含まれたことをチェック
     */
    fun isDecimal(str: String): Boolean {
        // An empty string returns true because the loop never runs; Character.isDigit also accepts
        // non-ASCII Unicode digits.
        for (ch in str.toCharArray()) {
            if (!Character.isDigit(ch)) {
                return false
            }
        }
        return true
    }

    /***
     * 数値に変換できるかの確認
     */
    fun isNumeric(str: String): Boolean {
        // Accepts anything Kotlin can parse as a Double, including exponent forms such as "-3e2".
        return str.toDoubleOrNull() != null
    }

    /***
     * 整数かの確認
     */
    fun isInteger(str: String): Boolean {
        // Whole numbers outside the Int range, such as "3000000000", return false.
        return str.toIntOrNull() != null
    }

    /***
     * plainText文字列がascii文字列かの確認
     */
    fun isValidASCIIText(plainText: String): Boolean {
        // Printable ASCII only, from space (32) to '~' (126); tab, newline and other control
        // characters fail, and an empty string returns true.
        val asciiRange = 32..126
        for (i in plainText.indices) {
            val c = plainText[i]
            if (c.code !in asciiRange) {
                return false
            }
        }
        return true
    }

    /***
     * メールアドレスの"@"より前の後半部分を"*"でマスクする
     *
     * @return 有効なメールアドレスでなければ ""
     */
    fun getMaskedEmail(targetEmail: String): String {
        // Invalid addresses return "" before splitting, so emailArr[0] below exists.
        if (isValidEmail(targetEmail).not()) {
            return ""
        }
        val emailArr: List<String?> = targetEmail.split("@".toRegex()).dropLastWhile { it.isEmpty() }
        val pattern = "(^[^@]{" + ceil(emailArr[0]!!.length / 2.0).toInt() + "}|(?!^)\\G)[^@]"
        return targetEmail.replace(pattern.toRegex(), "$1*")
    }

    /**
     * nullを空文字列に置き換える処理
     *
     * @param value null 가능
     * @return value가 null이면 ""을 그렇지 않으면 value 그대로 반환
     */
    fun escapeNull(value: String?): String {
        return if (value == null) "" else value
    }

    /***
     * パラメータがnullである場合defaultStrに代えて返す
     */
    fun getOrDefault(str: String?, defaultStr: String): String {
        return str ?: defaultStr
    }

    fun getOrEmpty(str: String?): String {
        return getOrDefault(str, "")
    }

    /***
     * sourceの fromIndexから targetと一致する場所を探し、そのindexを返す（なければ -1）
     *
     * 문자열이 포함되어 있는지 검사
     * @param  source  the CharSequence to check
     * @param  target  the CharSequence to find
     * @param  fromIndex  the index to start the search from
     */
    fun indexOf(source: CharSequence, target: CharSequence, fromIndex: Int): Int {
        var fromIndex = fromIndex
        val sourceCount = source.length
        val targetCount = target.length
        // This follows String.indexOf semantics. A start at or past the end finds only an empty
        // target, which is reported at sourceCount, and a negative start is clamped to 0.
        if (fromIndex >= sourceCount) {
            return if (targetCount == 0) sourceCount else -1
        }
        if (fromIndex < 0) {
            fromIndex = 0
        }
        if (targetCount == 0) {
            return fromIndex
        }
        val first = target[0]
        // max is the last start index where the whole target still fits; if the target is longer
        // than the source it is negative and the loop never runs.
        val max = sourceCount - targetCount
        while (fromIndex <= max) {
            /* Look for first character. */
            if (source[fromIndex] != first) {
                // Skips ahead to the next occurrence of the target's first character.
                while (++fromIndex <= max && source[fromIndex] != first) {}
            }
            /* Found first character, now look at the rest of target */
            if (fromIndex <= max) {
                var match = fromIndex + 1
                var j = 1
                // match walks the source and j walks the target from their second characters;
                // reaching end means all characters matched. For "hello" and "ll", the first 'l'
                // is at 2, source[3] is 'l', match reaches 4 and the method returns 2.
                val end = match + targetCount - 1
                while (match < end && source[match] == target[j]) {
                    match++
                    j++
                }
                if (match == end) {
                    /* Found whole string. */
                    return fromIndex
                }
            }
            // A partial match failed, so the scan resumes one position later.
            fromIndex++
        }
        return -1
    }

    /***
     * url쿼리 스트링을 key value의 map로 변환해 주는 함수
     */
    fun parseQueryString(queryString: String): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        // Each '&' part must split on '=' into exactly a key and a non-empty value, so "a=" and
        // "a=b=c" are skipped. A repeated key keeps its last value.
        val args = queryString.split("&".toRegex()).dropLastWhile { it.isEmpty() }
        for (arg in args) {
            val args2 = arg.split("=".toRegex()).dropLastWhile { it.isEmpty() }
            if (args2.size == 2) {
                try {
                    // Only the value is URL-decoded ('+' becomes a space); the key is stored as
                    // written. An encoding error is swallowed and that pair is left out.
                    map[args2[0]] = URLDecoder.decode(args2[1], "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.toString()
                }
            }
        }
        return map
    }

    /***
     * Creates SSO URL
     */
    fun createInSignSSOUrlString(npToken: String, redirectUrlString: String, locale: String): String {
        // Both the base URL and the gid value are read from the config manager singleton at call
        // time.
        val inSignServerURL: String = NXPApplicationConfigManager.getInstance().getServerURL(
            NXPApplicationConfigInterface.ServerType.InSign)
        val gameId: String = NXPApplicationConfigManager.getInstance().serviceId
        // Uri.Builder percent-encodes each query value, so redirectUrlString may be a full URL.
        // "sso" is added as a path segment after any existing path.
        return Uri.parse(inSignServerURL).buildUpon()
            .appendPath("sso")
            .appendQueryParameter("gid", gameId)
            .appendQueryParameter("game_token", npToken)
            .appendQueryParameter("redirect_uri", redirectUrlString)
            .appendQueryParameter("locale", locale)
            .build().toString()
    }

    /***
     * 文字列 trim関数
     */
    fun trim(sequence: CharSequence): CharSequence {
        var start = 0
        var last = sequence.length

        // Any character at or below ' ' (space and control characters) is trimmed from both ends,
        // as in Java's String.trim.
        while (start < last && sequence[start] <= ' ') {
            start++
        }
        while (start < last && sequence[last - 1] <= ' ') {
            last--
        }

        // Returns the same sequence when nothing was trimmed, otherwise a subSequence;
        // all-whitespace input gives an empty one.
        return if (start > 0 || last < sequence.length) {
            sequence.subSequence(start, last)
        } else {
            sequence
        }
    }

    fun isNotEmpty(sequence: CharSequence?): Boolean {
        return !isNullOrEmpty(sequence)
    }

    fun isNullOrEmpty(sequence: CharSequence?): Boolean {
        // Checks emptiness only, so " " is not null-or-empty here, unlike isNull and
        // isNullOrBlank.
        return sequence == null || sequence.length == 0
    }

    fun isNotBlank(sequence: CharSequence?): Boolean {
        return !isNullOrBlank(sequence)
    }

    fun isNullOrBlank(sequence: CharSequence?): Boolean {
        return sequence == null || sequence.isBlank()
    }
}
