/*
 * Supplies the SDK's service information: it fetches and caches the gtable for the configured
 * service id, and looks up a country from mobile network codes. It also answers the INXPService
 * properties by forwarding each one to an implementation bound at runtime through bindService.
 */
package com.callalin.core_ktx.service

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.NXPGetCountryRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.gtable.request.NXPGtableRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.gtable.response.NXPGtableResponse

/**
 * 서비스 정보 관련 기능 및 INXPService 구현을 제공하는 서비스 클래스
 */
internal object NXPService : INXPService {
    /**
     * Set only by bindService, and lateinit, so reading authenticationEnvironment or
     * appAppAuthLoginIconUrl before binding throws UninitializedPropertyAccessException.
     */
    private lateinit var service: INXPService

    /**
     * Null until the first successful fetchGtable; a later failure leaves the previous value in
     * place.
     */
    var gtable: NXPGtableResponse? = null

    fun bindService(iService: INXPService) {
        service = iService
    }

    fun fetchGtable(callback: NXPNetworkCallback<NXPGtableResponse>?) {
        val serviceId = NXPApplicationConfigManager.getInstance().serviceId
        val requestManager = NXPInfaceRequestManager()
        val request = NXPGtableRequest(serviceId)
        requestManager.enqueue(
            request,
            NXPGtableResponse::class.java,
            object : NXPNetworkCallback<NXPGtableResponse> {
                override fun onSuccess(response: NXPGtableResponse) {
                    // Stored before the callback runs, so code inside the callback can already
                    // read gtable.
                    gtable = response
                    callback?.onSuccess(response)
                }

                override fun onFailure(nxpError: NXPError) {
                    // The failure is logged even when no callback was passed.
                    ToyLog.e(
                        DefaultCategory.COMMON,
                        nxpError.toJsonString(true)!!
                    )
                    callback?.onFailure(nxpError)
                }
            }
        )
    }

    override val authenticationEnvironment: NXPAuthenticationEnvironment
        get() = service.authenticationEnvironment

    /**
     * Renamed on the JVM because its Kotlin name would clash with the property's generated getter;
     * Java callers see authenticationEnvironmentOf.
     */
    @JvmName("authenticationEnvironmentOf")
    fun getAuthenticationEnvironment() = authenticationEnvironment

    override val appAppAuthLoginIconUrl: String
        get() = service.appAppAuthLoginIconUrl

    fun getCountry(
        mnc: Int,
        mcc: Int,
        callback: NXPNetworkCallback<NXPGetCountryResponse>
    ) {
        // Argument order is mnc before mcc, both in this method and in the request constructor.
        val request = NXPGetCountryRequest(mnc, mcc)
        val requestManager = NXPBoltRequestManager()
        requestManager.enqueue(
            request,
            NXPGetCountryResponse::class.java,
            callback
        )
    }
}
