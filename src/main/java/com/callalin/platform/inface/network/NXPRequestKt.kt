/*
 * Turns an NXPRequest into an OkHttp Call that has not been executed yet. The Call uses a client
 * that carries the request's headers, and the method, URL and header names are logged.
 */
@file:JvmName("NXPRequestKt")

package com.callalin.platform.inface.network

import com.callalin.platform.inface.log.NXPInfaceLog
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.HttpMethod

fun NXPRequest.asOKHttpCall(): Call {
    val okHttpClient = NXPOkHttpClient(this).build()
    var mediaType: MediaType? = "application/json".toMediaTypeOrNull()
    // A Content-Type header, matched case-insensitively, overrides the JSON default. If several
    // keys match, the last one iterated wins.
    headers?.forEach { (key, value) ->
        if (key.equals(other = "Content-Type", ignoreCase = true)) {
            mediaType = value.toMediaTypeOrNull()
        }
    }

    val request = Request.Builder()
        .url(requestUrl)
        .method(
            httpMethod,
            if (HttpMethod.requiresRequestBody(httpMethod)) {
                // Methods that require a body, such as POST, get an empty body when requestBody is
                // null. Other methods get no body at all.
                requestBody?.toRequestBody(mediaType) ?: ByteArray(0).toRequestBody(mediaType)
            } else {
                null
            }
        )
        .build()
    val innerCall = okHttpClient.newCall(request)
    NXPInfaceLog.dd("### HTTPRequest : \n${httpMethod} ${requestUrl}\nheader:${headers?.keys}")
    return innerCall
}
