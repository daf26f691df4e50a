/*
 * Sends push-related requests: token registration, delivery and click acknowledgements, analytics
 * logs and upstream button actions. Each function builds one request object and enqueues it on a
 * new push request manager, so calls share no manager instance. Only registerPush and
 * sendClickEventAck report results to the caller. The other functions send without waiting for a
 * reply, and their outcome goes only to the log.
 */
package com.callalin.core_ktx.push

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.push.NXPPushRequestManager
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushAckRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushClickRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushLogRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPRegisterTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPUpstreamRequest

object NXPPush {

    /**
     * Service id, country and locale are not taken from the arguments. They are read from the
     * shared config and preference singletons at the moment of the call.
     */
    fun registerPush(pushToken: String, npToken: String?, callback: NXPNetworkCallback<NXPEmptyResponse>) {
        val serviceId = NXPApplicationConfigManager.getInstance().serviceId
        // Calling toString on a null npToken gives the text "null", so the request always receives
        // a non-null string.
        val npToken = npToken.toString()
        val countryToCarrier = NXToyCommonPreferenceController.getInstance().country
        val locale = NXToyCommonPreferenceController.getInstance().locale

        val request = NXPRegisterTokenRequest(
            serviceId,
            pushToken,
            npToken,
            countryToCarrier,
            locale
        )
        NXPPushRequestManager().enqueue(request, NXPEmptyResponse::class.java, callback)
    }

    /**
     * The message map goes unchanged into the acknowledgement request. Success and failure are
     * only logged, and the caller has no way to learn the result.
     */
    fun sendAck(message: Map<String, Any>) {
        val request = NXPPushAckRequest(message)
        NXPPushRequestManager().enqueue(
            request,
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "handlePushReceiveEvent request was successful. response:" + response)
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Push.PUSH, "sendAck error:" + nxpError.toJsonString())
                }
            }
        )
    }


    fun sendClickEventAck(
        pushId: String,
        messageId: String,
        callback: NXPNetworkCallback<NXPEmptyResponse>? = null
    ) {
        val request = NXPPushClickRequest(pushId, messageId)
        NXPPushRequestManager().enqueue(
            request,
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "sendClickEventAck was successful. response:$response")
                    // The optional callback runs after logging on both paths, so callers that pass
                    // null still get the log lines.
                    callback?.onSuccess(response)
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Push.PUSH, "sendClickEventAck error: " + nxpError.toJsonString())
                    callback?.onFailure(nxpError)
                }
            }
        )
    }

    /**
     * At each call, npsn defaults to the user id of the current valid session, or "0" when there
     * is none. message is optional and is passed through as is.
     */
    fun sendPushLog(
        logObject: Map<String, Any>,
        npsn: String = NXToySessionManager.getInstance().validSession?.userId ?: "0",
        message: Map<String, Any>? = null
    ) {
        val analyticsRegionHost = NXPApplicationConfigManager.getInstance().analyticsRegionHost

        // Without a configured analytics region host, the log is dropped before any request is
        // built, and only a debug line records it.
        if (analyticsRegionHost.isEmpty()) {
            ToyLog.d(Push.PUSH, "SendPushLog was not proceed due to NexonAnalytics was not set")
            return
        }

        val request = NXPPushLogRequest(logObject, message, npsn)
        NXPPushRequestManager().enqueue(
            request,
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "handle toyPushLog request was successful. response:" + response)
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Push.PUSH, "sendPushLog error:" + nxpError.toJsonString())
                }
            }
        )
    }

    /**
     * Sends the button's url, its info map and the originating message as one upstream request. As
     * with sendAck, the result is only logged.
     */
    fun sendUpstream(url: String, buttonInfo: Map<String, Any>, message: Map<String, Any>) {
        val request = NXPUpstreamRequest(url, buttonInfo, message)
        NXPPushRequestManager().enqueue(
            request,
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "handleUpstreamAction request was successful. response:" + response)
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Push.RICH_PUSH, "sendUpstream error:" + nxpError.toJsonString())
                }
            }
        )
    }
}
