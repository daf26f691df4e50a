package com.callalin.core.requestpostman.cache

import com.callalin.core.requestpostman.interfaces.NXToyRequestListener
import com.callalin.core.requestpostman.request.NXToyBoltRequest

/**
 * Sends a request once for all the callers that ask with the same key while it is under way; each
 * of them gets that one result.
 */
object NXPRequestPostmanCache {
    fun interface RequestPoster {
        fun post(request: NXToyBoltRequest, listener: NXToyRequestListener)
    }

    private val waiting = HashMap<String, MutableList<NXToyRequestListener>>()

    @JvmStatic
    fun postRequest(request: NXToyBoltRequest, key: String, poster: RequestPoster, listener: NXToyRequestListener) {
        val requestKey = "${request.javaClass.name}:$key"
        synchronized(waiting) {
            waiting[requestKey]?.let {
                it.add(listener)
                return
            }
            waiting[requestKey] = mutableListOf(listener)
        }
        poster.post(request) { result ->
            synchronized(waiting) { waiting.remove(requestKey) }?.forEach { it.onComplete(result) }
        }
    }
}
