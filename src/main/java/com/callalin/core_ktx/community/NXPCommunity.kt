/*
 * Community access runs through this singleton, which sends board, community and new-record
 * requests and keeps two values in the common preference store. Each fetch builds a request
 * object, hands it to a newly created request manager with the response class, and reports
 * asynchronously through the caller's callback. The two properties read straight from preferences,
 * so their values survive restarts. fetchCommunityInfo uses the stored last-accessed community ID
 * as its default target.
 */
package com.callalin.core_ktx.community

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.community.NXPCommunityRequestManager
import com.callalin.core_ktx.core.networking.rpcs.community.request.NXPGetCommunityRequest
import com.callalin.core_ktx.core.networking.rpcs.community.request.NXPGetCommunityThreadsRequest
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.request.NXPNewRecordNumRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.response.NXPNewRecordNumResponse

object NXPCommunity {
    /**
     * Reads always come from the preference controller. Assigning 0 removes the stored ID, and any
     * other value is saved.
     */
    var lastAccessCommunityId: Long = 0L
        get() {
            return NXToyCommonPreferenceController.getInstance()
                .getLastAccessCommunityId()
        }
        set(lastAccessCommunityId) {
            field = lastAccessCommunityId
            if (lastAccessCommunityId == 0L) {
                NXToyCommonPreferenceController.getInstance().removeLastAccessCommunityId()
            } else {
                NXToyCommonPreferenceController.getInstance()
                    .setLastAccessCommunityId(field)
            }
        }

    /**
     * Assigning true records the alert as shown, and false removes that record. Reads come from
     * preferences.
     */
    var regionChangeAlertShown: Boolean = false
        get() {
            return NXToyCommonPreferenceController.getInstance().isRegionChangeAlertShown()
        }
        set(isShownRegionChangeAlert) {
            field = isShownRegionChangeAlert
            if (isShownRegionChangeAlert) {
                NXToyCommonPreferenceController.getInstance().setRegionChangeAlertShown()
            } else {
                NXToyCommonPreferenceController.getInstance().removeRegionChangeAlertShown()
            }
        }

    /**
     * Shorthand for a first page of 4 threads in "MORE" mode, with no pagination keys, block
     * settings or search terms.
     */
    fun fetchThreads(
        boardId: Long,
        callback: NXPNetworkCallback<NXPGetCommunityThreadsResponse>
    ) {
        fetchThreads(boardId, 4, "MORE", null, null, null, null, null, null, null, callback)
    }

    /**
     * Every argument goes unchanged into the request. Which paging fields matter depends on
     * paginationType, and that choice is left to the request and server.
     */
    fun fetchThreads(
        boardId: Long,
        pageSize: Int? = 25,
        paginationType: String = "MORE",
        lastKey: List<Long>?,
        pageNo: Int?,
        blockSize: Int?,
        blockStartKey: List<Long>?,
        blockStartNo: Int?,
        searchKeywordType: String?,
        keywords: String?,
        callback: NXPNetworkCallback<NXPGetCommunityThreadsResponse>
    ) {
        val request = NXPGetCommunityThreadsRequest(
            boardId,
            pageSize,
            paginationType,
            lastKey,
            pageNo,
            blockSize,
            blockStartKey,
            blockStartNo,
            searchKeywordType,
            keywords
        )
        NXPCommunityRequestManager().enqueue(
            request,
            NXPGetCommunityThreadsResponse::class.java, callback
        )
    }

    /**
     * Default arguments are evaluated per call, so moveId takes whatever community ID is stored in
     * preferences at that moment. A null clientId falls back to the configured client ID, and a
     * null metaData becomes an empty map.
     */
    fun fetchCommunityInfo(
        clientId: String? = NXPApplicationConfigManager.getInstance().clientId,
        countryCode: String,
        moveId: Long = lastAccessCommunityId,
        metaData: Map<String, String>? = emptyMap(),
        callback: NXPNetworkCallback<NXPGetCommunityResponse>
    ) {
        val request = NXPGetCommunityRequest(
            clientId ?: NXPApplicationConfigManager.getInstance().clientId,
            countryCode,
            moveId,
            metaData ?: emptyMap()
        )
        NXPCommunityRequestManager().enqueue(
            request,
            NXPGetCommunityResponse::class.java,
            callback
        )
    }

    internal fun fetchNewRecordNum(
        communityId: Long,
        apiKey: String,
        callback: NXPNetworkCallback<NXPNewRecordNumResponse>
    ) {
        // The sender ID is the configured prefix with the community ID appended, so prefix "b" and
        // ID 42 give "b42".
        val request = NXPNewRecordNumRequest(
            NXPApplicationConfigManager.getInstance().getBoaraSenderIdPrefix() + communityId, apiKey
        )
        // This call goes through the inface request manager, not the community manager used above.
        val requestManager =
            NXPInfaceRequestManager()
        requestManager.enqueue(
            request,
            NXPNewRecordNumResponse::class.java, callback
        )
    }
}
