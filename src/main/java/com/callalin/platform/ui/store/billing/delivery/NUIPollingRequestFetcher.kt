/*
 * Supplies one suspendable fetch of a stamp response for the polling handler.
 */
package com.callalin.platform.ui.store.billing.delivery

import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampResponseBase

internal interface NUIPollingRequestFetcher<T : NXPStampResponseBase> {
    suspend fun fetch(): Result<T>
}
