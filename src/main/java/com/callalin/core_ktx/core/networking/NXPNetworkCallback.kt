package com.callalin.core_ktx.core.networking

/**
 * Gets the reply of a request sent by an NXPNetworkManager, or the error that took its place.
 */
interface NXPNetworkCallback<in T> {
    fun onSuccess(response: T)

    fun onFailure(nxpError: NXPError)
}
