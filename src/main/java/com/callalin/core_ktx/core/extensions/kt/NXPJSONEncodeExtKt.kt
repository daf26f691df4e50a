/*
 * Base64-encodes the UTF-8 bytes of a JSON object's or array's text form.
 */
package com.callalin.core_ktx.core.extensions.kt

import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject

/**
 * NO_WRAP by default keeps line breaks out; for example, an empty object's text {} encodes to
 * e30=.
 */
fun JSONObject.base64EncodeStr(
    flag: Int = Base64.NO_WRAP
) = Base64.encodeToString(
    toString().toByteArray(
        Charsets.UTF_8
    ),
    flag
)

fun JSONArray.base64EncodeStr(
    flag: Int = Base64.NO_WRAP
) = Base64.encodeToString(
    toString().toByteArray(
        Charsets.UTF_8
    ),
    flag
)
