package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.NXPOkHttp
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.Games
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.HttpMethod
import java.net.URLEncoder

/**
 * Returns implementation of Call interface from OkHttp
 */
fun NXPRequest.asOKHttpCall(): Call {
    //create request url
    val urlAddress = baseUrl + path + assembledParameters()
    // Only methods that OkHttp says need a body (e.g. POST, PUT) get one, so requestValues must be
    // non-null for them, as OkHttp rejects a null body. Other methods send requestValues as the
    // URL query instead.
    val requestBuilder =
        Request.Builder().url(urlAddress).method(httpMethod.name, if (HttpMethod.requiresRequestBody(httpMethod.name)) {
            getRequestBody()?.toRequestBody()
        } else {
            null
        })

    // This also writes the merged headers back into this.headers, so the header log below shows
    // them.
    combineHeaders(requestBuilder, this)

    val requestObject = requestBuilder.build()

    val client = NXPOkHttp.client

    val callObject = client.newCall(requestObject)

    //logic for logging
    val sendTitle = "$httpMethod $urlAddress"
    val sendHeader = "header:${NXPJsonUtil.toJsonString(headers)}"
    // Only POST bodies are logged, and always as plain JSON, even when the body sent is encrypted.
    val sendBody = if (httpMethod == NXPHttpMethod.POST) "body: ${NXPJsonUtil.toJsonString(requestValues)}" else ""
    val sendLogs = "### ${this::class.simpleName} : \n$sendTitle\n$sendHeader\n$sendBody"
    ToyLog.dd(sendLogs)

    return callObject
}


/**
 * Builds the query from each entry as "key=value" with the value URL-encoded, e.g. {a=1, b=2} → "?a=1&b=2". A null or
 * empty map gives "".
 */
fun NXPRequest.assembledParameters(): String {
    var value = ""
    if (HttpMethod.requiresRequestBody(httpMethod.name)) {
        ToyLog.dd("${this::class.simpleName}(${httpMethod.name}) does not require url parameters")
        return value
    }
    requestValues?.entries?.forEachIndexed { index, entry ->
        val pair = "${entry.key}=${URLEncoder.encode(entry.value.toString(), "UTF-8")}"
        if (index == 0) {
            value += "?$pair"
        } else {
            value += "&$pair"
        }
    }
    return value
}

/**
 * Joins pairs with no leading slash, e.g. [(a,1),(b,2)] → "a/1/b/2". Null or empty gives "".
 */
fun NXPRequest.assembledPaths(): String {
    var values = ""
    pathVariable?.forEachIndexed { index, pair ->
        if (index != pathVariable!!.size - 1) {
            values += "${pair.first}/${pair.second}/"
        } else {
            values += "${pair.first}/${pair.second}"
        }
    }
    return values
}

/**
 * OkHttp Object 에 NXPRequest 객체의 헤더 값을 합치는 작업
 */
private fun combineHeaders(requestBuilder: Request.Builder, request: NXPRequest) {
    // This changes the request's own headers map (every request builds it mutable). Additional
    // headers go in first, so the fixed headers below override them on equal keys.
    val headers = request.headers as MutableMap<String, Any?>
    request.additionalHeaders?.let { headers.putAll(it) }

    headers["Content-Type"] = request.contentType

    val igc = Games.getInstance()
    val authToyRequestCredential = NXToySessionManager.getInstance().authRequestCredential
    val gid = NXPApplicationConfigManager.getInstance().serviceId
    val gsid = igc.nXCMDServerID
    val gcid = igc.characterID
    val worldId = igc.worldID
    val channelId = igc.channelID

    headers["gid"] = gid
    // A missing value is sent as an empty string; the header is still included.
    headers["guid"] = authToyRequestCredential.guid ?: ""
    headers["gsid"] = gsid ?: ""
    headers["gcid"] = gcid ?: ""
    headers["world_id"] = worldId ?: ""
    headers["channel_id"] = channelId ?: ""
    headers["User-Agent"] = NXToyCommonPreferenceController.getInstance().userAgent + " okhttp/4.10.0"
    headers.forEach {
        requestBuilder.addHeader(it.key, it.value.toString())
    }
}

/**
 * Get mutable request body
 * @Optional if request should be encrypted then get encrypted body
 * @see requestValues
 */
fun NXPRequest.getRequestBody(): ByteArray? {
    val requestBody = requestValues
    if (requestBody != null) {
        // Encryptable requests send encrypted JSON; all others send the JSON as UTF-8 bytes.
        if (this is NXPEncryptable) {
            return encryptData(requestBody)
        } else {
            return NXPJsonUtil.toJsonString(requestBody)!!.toByteArray()
        }
    }
    return null
}
