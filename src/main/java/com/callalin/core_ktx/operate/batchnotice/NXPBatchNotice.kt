/*
 * Sends an NXPExistBatchNoticeRequest for one community through NXPBoltRequestManager, passing the
 * NXPExistBatchNoticeResponse class and the caller's callback along with it.
 */
package com.callalin.core_ktx.operate.batchnotice

import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.operate.request.NXPExistBatchNoticeRequest
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse

class NXPBatchNotice {
    companion object {
        fun fetchBatchNotice(communityId: Long, callback: NXPNetworkCallback<NXPExistBatchNoticeResponse>) {
            val request = NXPExistBatchNoticeRequest(communityId)
            // A new manager is made on every call, and nothing here keeps a reference to it.
            val requestManager = NXPBoltRequestManager()
            requestManager.enqueue(
                request,
                NXPExistBatchNoticeResponse::class.java,
                callback
            )
        }
    }
}
