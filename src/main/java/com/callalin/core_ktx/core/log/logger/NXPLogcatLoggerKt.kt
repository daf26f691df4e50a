/*
 * Serializes a map into a single-line JSON string through org.json's JSONObject.
 */
package com.callalin.core_ktx.core.log.logger

import org.json.JSONObject

internal fun <K, V> Map<K, V>.toPrettyJsonString(): String {
    return JSONObject(this as Map<*, *>).toString()
}
