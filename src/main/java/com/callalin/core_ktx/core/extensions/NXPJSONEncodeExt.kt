package com.callalin.core_ktx.core.extensions

import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject

/**
 * 요청한 JSON 형태를 [Base64] 방법으로 인코딩한다.
 * @param flag The flags for encoding base64 string.
 * @return The encoded string
 */
fun JSONObject.base64EncodeStr(flag: Int = Base64.NO_WRAP): String = Base64.encodeToString(
    this
        .toString()
        .toByteArray(),
    flag
)

/**
 * 요청한 JSONArray 형태를 [Base64] 방법으로 인코딩한다.
 * @param flag The flags for encoding base64 string.
 * @return The encoded string
 */
fun JSONArray.base64EncodeStr(flag: Int = Base64.NO_WRAP): String = Base64.encodeToString(
    this
        .toString()
        .toByteArray(),
    flag
)
