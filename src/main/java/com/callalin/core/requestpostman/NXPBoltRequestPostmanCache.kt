package com.callalin.core.requestpostman

import com.callalin.core.requestpostman.cache.NXPRequestPostmanCache
import com.callalin.core.requestpostman.request.NXToyBoltRequest

/**
 * NXPRequestPostmanCache for the requests that NXToyRequestPostman sends.
 */
class NXPBoltRequestPostmanCache private constructor() {

    fun postRequest(request: NXToyBoltRequest, key: String, closure: NXToyRequestPostman.ToyRequestResultClosure) {
        NXPRequestPostmanCache.postRequest(
            request,
            key,
            { toyRequest, listener -> NXToyRequestPostman.getInstance().postRequest(toyRequest, listener) },
            { closure.onComplete(it) }
        )
    }

    companion object {
        private val sharedInstance by lazy { NXPBoltRequestPostmanCache() }

        @JvmStatic
        fun getInstance(): NXPBoltRequestPostmanCache = sharedInstance
    }
}
