package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core.util.CipherUtil.Companion.decrypt
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.CommonRequestManager
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.interfaces.NXPDecryptable
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.NXPCreateNPTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPCreateNPTokenResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

/**
 * Sends the Bolt server's requests. Its answer comes with HTTP 200, the body encrypted as the
 * response class says (NXPDecryptable) and holding errorCode, errorText, errorDetail and the
 * result. On enqueue, a token the server no longer accepts is reported and an expired one renewed
 * before the request is sent again (NXPBoltRequestManagerEnqueueCallback).
 */
class NXPBoltRequestManager : NXPNetworkManager() {

    val tokenUpdateEvent: NXPToyTokenUpdateEvent = NXPToyTokenEventPublisherImpl

    override fun <T : NXPResponse> handleResponse(response: Response, responseType: Class<T>): Result<T> {
        if (response.code != 200) return CommonRequestManager().handleResponse(response, responseType)
        return try {
            val body = response.body?.bytes() ?: ByteArray(0)
            val decryptable = NXPJsonUtil.fromObject("{}", responseType) as? NXPDecryptable
            val plain = if (decryptable == null) body else body.decrypt(decryptable.cryptoType, decryptable.cryptoKey ?: 0L)
            val json = String(plain!!)
            ToyLog.dd("### ${responseType.simpleName} : $json")
            Result.success(NXPJsonUtil.fromObject(json, responseType)!!)
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Bolt request is failure($e)")
            Result.failure(createParseError(responseType))
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : NXPResponse> enqueue(nxpRequest: NXPRequest, responseType: Class<T>, callback: NXPNetworkCallback<T>) {
        val boltCallback = NXPBoltRequestManagerEnqueueCallback(nxpRequest, this, callback as NXPNetworkCallback<NXPResponse>, responseType)
        super.enqueue(nxpRequest, responseType, boltCallback)
    }

    /**
     * A new token for the session's user, or null when the server gave none.
     */
    suspend fun createTokenRequest(): NXPCreateNPTokenResponse? =
        execute(NXPCreateNPTokenRequest(), NXPCreateNPTokenResponse::class.java).getOrNull()
            ?.takeIf { it.errorCode == NXToyErrorCode.SUCCESS.code }
}
