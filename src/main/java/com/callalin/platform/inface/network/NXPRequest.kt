/*
 * Describes one HTTP call. The method defaults to POST, and the headers and body are optional.
 */
package com.callalin.platform.inface.network

data class NXPRequest(
    val requestUrl: String,
    val httpMethod: String = "POST",
    var headers: HashMap<String, String>?,
    val requestBody: String?,
)
