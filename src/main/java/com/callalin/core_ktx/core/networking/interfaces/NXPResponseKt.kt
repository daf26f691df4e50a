/*
 * Rewrites response JSON so error fields stored under alternate names move to the standard
 * errorCode, errorText and errorDetail keys. The String extension does that renaming first and
 * then expands the listed fields whose values are JSON written as text.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Each alternate key found is removed and its value put under the standard key, overwriting any
 * value already there. For example, {"code":5} with alternateErrorCodeName "code" becomes
 * {"errorCode":5}. JSONObject throws if the text is not a JSON object.
 */
fun convertCustomDeserializeFieldIfNeeded(originalJson: String, deserializeRule: NXPCustomDeserializeField): String {
    val jsonObject = JSONObject(originalJson)
    if (jsonObject.has(deserializeRule.alternateErrorCodeName)) {
        val value = jsonObject.get(deserializeRule.alternateErrorCodeName)
        jsonObject.remove(deserializeRule.alternateErrorCodeName)
        jsonObject.put("errorCode", value)
    }
    if (jsonObject.has(deserializeRule.alternateErrorTextName)) {
        val value = jsonObject.get(deserializeRule.alternateErrorTextName)
        jsonObject.remove(deserializeRule.alternateErrorTextName)
        jsonObject.put("errorText", value)
    }
    if (jsonObject.has(deserializeRule.alternateErrorDetailName)) {
        val value = jsonObject.get(deserializeRule.alternateErrorDetailName)
        jsonObject.remove(deserializeRule.alternateErrorDetailName)
        jsonObject.put("errorDetail", value)
    }
    return jsonObject.toString()
}

/**
 * The same renaming, called on the reply. Besides, each field of getNeedConvertJsonTypeNames
 * whose value is JSON written as a string becomes that JSON.
 */
@JvmName("convertReplyFieldsIfNeeded")
fun String.convertCustomDeserializeFieldIfNeeded(deserializeRule: NXPCustomDeserializeField): String {
    val jsonObject = JSONObject(convertCustomDeserializeFieldIfNeeded(this, deserializeRule))
    deserializeRule.getNeedConvertJsonTypeNames().forEach { name ->
        val value = jsonObject.opt(name)
        // Only string values that NXPJsonUtil accepts as JSON are replaced; a missing name gives
        // null from opt and is skipped.
        if (value is String && NXPJsonUtil.isJsonString(value)) {
            jsonObject.put(name, JSONTokener(value).nextValue())
        }
    }
    return jsonObject.toString()
}
