/*
 * Passes an HTTP request made by native code to OkHttp and reports the result back through the
 * native OnResponse entry point. The native pointer and URL are fixed at construction. sendRequest
 * builds an NXPRequest and enqueues it asynchronously. The failure or response callback then hands
 * a result code, body text and headers to native code, tagged with that same pointer.
 */
package com.callalin.platform.inface.livestream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import com.callalin.platform.inface.log.NXPInfaceLog
import com.callalin.platform.inface.network.NXPRequest
import com.callalin.platform.inface.network.asOKHttpCall
import java.io.IOException

/**
 * HttpClient
 */
class NXPHttpClientAndroid(val nativePtr: Long, val url: String) {
    private val TAG = "NXPHttpClientAndroid"


    /**
     * result is the HTTP status code, or -1 when no response arrived; headers is null in that -1
     * case.
     */
    external fun OnResponse(nativePtr: Long, result: Int, body: String, headers: Map<String, String>?)
    fun sendRequest(method: String, headers: HashMap<String, String>?, body: String) {
        NXPInfaceLog.dd("Httpclient request url $url")
        NXPInfaceLog.dd("Httpclient sendRequest $method $body")

        NXPRequest(url,method,headers,body).asOKHttpCall().enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                NXPInfaceLog.dd("Httpclient onFailure $e")

                // A transport failure is sent as -1, with the exception text as the body and no
                // headers.
                OnResponse(nativePtr, -1, e.toString(), null)
            }

            override fun onResponse(call: Call, response: Response) {
                // Only status 200 carries the real body; any other code, e.g. 404, sends the
                // response's toString summary instead, and a 200 with no body sends the literal
                // text "null".
                var bodyText = if(response.code == 200){
                    response.body?.string() ?: "null"
                } else {
                    response.toString()
                }


                OnResponse(nativePtr, response.code,bodyText ,response.headers.toMap())

                // The response is closed only after OnResponse returns.
                response.close()
            }
        })
    }
}
