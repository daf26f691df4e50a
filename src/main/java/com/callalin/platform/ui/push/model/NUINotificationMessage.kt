package com.callalin.platform.ui.push.model

import org.json.JSONObject

private const val KEY_SENDER = "senderNPSN"
private const val KEY_TOY = "toy"

/**
 * Null fields become empty strings, so all three keys are always present.
 */
fun NUINotificationMessage.toJsonForEngine(): JSONObject {
    val jsonObj = JSONObject()
    jsonObj.put("title", subject ?: "")
    jsonObj.put("message", body ?: "")
    jsonObj.put("meta", metaString ?: "")

    return jsonObj
}
