package com.callalin.core.requestpostman

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.util.CipherUtil.Companion.decrypt
import com.callalin.core.util.NXWAFErrorObserver
import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.createConnectionError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.asOKHttpCall
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Sends the older layer's requests (NXToyBoltRequest) and reads each reply into the result class
 * the request names: errorCode, errorText, errorDetail and its result. A request that fails gets
 * an instance of that class too, carrying the error. As the newer layer's bolt manager does, it
 * reports a token the server no longer accepts, and renews an expired token and sends the
 * request once more with it.
 */
class NXToyRequestPostman private constructor() {

    fun interface ToyRequestResultClosure {
        fun onComplete(result: NXToyResult)
    }

    private val wafErrorObservers = CopyOnWriteArrayList<NXWAFErrorObserver>()

    fun addWafErrorObserver(observer: NXWAFErrorObserver) {
        if (!wafErrorObservers.contains(observer)) wafErrorObservers.add(observer)
    }

    /**
     * Sends the request off the calling thread; the closure gets the result on the main thread.
     */
    fun postRequest(request: NXToyBoltRequest, closure: ToyRequestResultClosure?) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = postSyncRequest(request)
            withContext(Dispatchers.Main) { closure?.onComplete(result) }
        }
    }

    /**
     * Sends the request and waits for its result; call it off the main thread.
     */
    fun postSyncRequest(request: NXToyBoltRequest): NXToyResult {
        val result = send(request)
        when (result.errorCode) {
            NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code ->
                NXPToyTokenEventPublisherImpl.onDeleteToken(null, request.npToken)

            NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.code -> {
                val tokenResponse = runBlocking { NXPBoltRequestManager().createTokenRequest() }
                    ?: return result
                val npToken = tokenResponse.result.npToken
                NXPToyTokenEventPublisherImpl.onUpdateToken(null, npToken)
                request.npToken = npToken
                return send(request)
            }
        }
        return result
    }

    private fun send(request: NXToyBoltRequest): NXToyResult {
        val response = try {
            request.asOKHttpCall().execute()
        } catch (e: IOException) {
            val error = createConnectionError(request, e)
            return request.errorResult(error)
        }
        return response.use { read(request, it) }
    }

    private fun read(request: NXToyBoltRequest, response: Response): NXToyResult {
        val body = response.body?.bytes() ?: ByteArray(0)
        val json = if (response.code == 200) {
            body.decrypt(request.responseCryptoType, request.cryptoKey ?: 0L)?.let { String(it) }
        } else {
            String(body)
        }
        ToyLog.dd("### ${request::class.java.simpleName} : $json")

        if (json != null && NXPJsonUtil.isJsonString(json)) {
            try {
                NXPJsonUtil.fromObject(json, request.resultClass)?.let { return it }
            } catch (e: Exception) {
                ToyLog.e(DefaultCategory.COMMON, "Fail to convert response to ${request.resultClass.simpleName}: $e")
            }
        }
        if (response.code == 200) {
            return request.errorResult(
                NXPError(NXPErrorCode.PARSE_ERR1.code, "Fail to convert response to '${request.resultClass.simpleName}' class")
            )
        }
        // Not the server's answer but a page in its place, from the firewall in front of it.
        wafErrorObservers.forEach { it.onWAFError(response.code) }
        return request.errorResult(getErrorCodeByHttpStatus(response.code, NXPError::class.java))
    }

    private fun NXToyBoltRequest.errorResult(error: NXPError): NXToyResult {
        val json = JsonObject().apply {
            addProperty("errorCode", error.errorCode)
            addProperty("errorText", error.errorText ?: "")
            addProperty("errorDetail", error.errorDetail ?: "")
        }
        return NXPJsonUtil.fromObject(json, resultClass) ?: NXToyResult(error.errorCode, error.errorText, error.errorDetail)
    }

    companion object {
        private val sharedInstance by lazy { NXToyRequestPostman() }

        @JvmStatic
        fun getInstance(): NXToyRequestPostman = sharedInstance
    }
}
