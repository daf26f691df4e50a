/*
 * Finishes a stamp by sending the current store ticket and a stamp token to the stamp API, and
 * reports the outcome as a Result<Unit>. An empty token fails at once with a parameter error and
 * never reaches the network. A failed API call is logged and returned as a stamp error. A
 * successful call is logged and yields success.
 */
package com.callalin.platform.ui.store.billing

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampFinishResponse
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog

internal class NUIBillingServerlessHandler() {
    /**
     * Finishes a stamp through the stamp API.
     *
     * @param stampToken stamp token to finish.
     */
    suspend fun finish(stampToken: String): Result<Unit> {

        // Only the empty string is rejected here, and a blank token of spaces still goes on to the
        // API.
        if (stampToken.isEmpty()) {
            return Result.failure(
                NUIStoreErrors.billingParameterInvalidError("StampToken is empty.")
            )
        }

        // NUIStore.ticket is read at call time, so the request uses whatever ticket the store
        // holds right then.
        val server = NXPStampApi.Server(
            NXPStampApi.ServerApi.Finish(
                NUIStore.ticket,
                stampToken
            )
        )

        val service = NXPStampApiService()
        val result = service.finish(server)

        result.exceptionOrNull()?.let {
            // The failure is treated as an NXPError so its JSON form can be logged and wrapped by
            // stampError.
            val error = it as NXPError
            NUIStoreLog.e(Store.BILLING, "[finish - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()))
            return Result.failure(
                NUIStoreErrors.stampError(error)
            )
        } ?: run {
            val response: NXPStampFinishResponse = result.getOrThrow()
            NUIStoreLog.dd("[finish - success]")
        }

        // This line is reached only when the call carried no exception, because the failure branch
        // returns early.
        return Result.success(Unit)
    }
}
