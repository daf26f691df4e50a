/*
 * Sends stamp calls to a remote service, one suspend method per endpoint, each forwarding to
 * NXPStampRequestManager.execute. Every method wraps its NXPStampApi argument in the matching
 * request object and passes the response class that the result is decoded into. The type argument
 * on NXPStampApi fixes which endpoint a method accepts, so a caller picks the endpoint by the api
 * value it builds. The service holds no fields and creates a new manager for every call, so it
 * imposes no call order of its own.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampCheckCountryRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampEnterRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampFinishRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampIssueRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampMarketProductsRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampProductInfoRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampPurchaseHistoriesRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampPurchaseRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampRestoreRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampStatusRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionIssueRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionLinkRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionsRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampCheckCountryResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampEnterResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampFinishResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampIssueResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampMarketProductsResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampProductInfoResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseHistoriesResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampRestoreResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampStatusResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionIssueResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionLinkResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionsResponse

/**
 * Holds no state, so one instance can be shared or a new one made per use; each method's return
 * type is whatever execute returns for its response class.
 */
internal class NXPStampApiService {
    //SDK API
    suspend fun checkCountry(api: NXPStampApi<NXPStampApi.SdkApi.CheckCountry>) = NXPStampRequestManager().execute(NXPStampCheckCountryRequest(api), NXPStampCheckCountryResponse::class.java)
    /**
     * A new NXPStampRequestManager is built here, as in every method, so no manager instance is
     * reused between calls.
     */
    suspend fun enter(api: NXPStampApi<NXPStampApi.SdkApi.Enter>) = NXPStampRequestManager().execute(NXPStampEnterRequest(api), NXPStampEnterResponse::class.java)
    /**
     * Issue requests are decoded as NXPStampIssueResponse; the subscription variant below uses its
     * own request and response pair.
     */
    suspend fun issue(api: NXPStampApi<NXPStampApi.SdkApi.Issue>) = NXPStampRequestManager().execute(NXPStampIssueRequest(api), NXPStampIssueResponse::class.java)
    /**
     * Takes only an NXPStampApi typed with SdkApi.MarketProducts and decodes into
     * NXPStampMarketProductsResponse.
     */
    suspend fun marketProducts(api: NXPStampApi<NXPStampApi.SdkApi.MarketProducts>) = NXPStampRequestManager().execute(NXPStampMarketProductsRequest(api), NXPStampMarketProductsResponse::class.java)
    /**
     * The method is named product but uses the ProductInfo request and response classes.
     */
    suspend fun product(api: NXPStampApi<NXPStampApi.SdkApi.Product>) = NXPStampRequestManager().execute(NXPStampProductInfoRequest(api), NXPStampProductInfoResponse::class.java)
    /**
     * Purchase results come back as NXPStampPurchaseResponse; past purchases are read through
     * purchaseHistories below.
     */
    suspend fun purchase(api: NXPStampApi<NXPStampApi.SdkApi.Purchase>) = NXPStampRequestManager().execute(NXPStampPurchaseRequest(api), NXPStampPurchaseResponse::class.java)
    /**
     * Takes an NXPStampApi typed with SdkApi.PurchaseHistories and decodes into
     * NXPStampPurchaseHistoriesResponse.
     */
    suspend fun purchaseHistories(api: NXPStampApi<NXPStampApi.SdkApi.PurchaseHistories>) = NXPStampRequestManager().execute(NXPStampPurchaseHistoriesRequest(api), NXPStampPurchaseHistoriesResponse::class.java)
    /**
     * Restore goes through the same execute path as the other calls, with NXPStampRestoreRequest
     * and NXPStampRestoreResponse.
     */
    suspend fun restore(api: NXPStampApi<NXPStampApi.SdkApi.Restore>) = NXPStampRequestManager().execute(NXPStampRestoreRequest(api), NXPStampRestoreResponse::class.java)
    /**
     * The method is named stampStatus but uses NXPStampStatusRequest and NXPStampStatusResponse.
     */
    suspend fun stampStatus(api: NXPStampApi<NXPStampApi.SdkApi.StampStatus>) = NXPStampRequestManager().execute(NXPStampStatusRequest(api), NXPStampStatusResponse::class.java)
    /**
     * Issues a subscription with its own request and response pair, not the ones used by issue.
     */
    suspend fun subscriptionIssue(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionIssue>) = NXPStampRequestManager().execute(NXPStampSubscriptionIssueRequest(api), NXPStampSubscriptionIssueResponse::class.java)
    /**
     * Takes an NXPStampApi typed with SdkApi.SubscriptionLink and decodes into
     * NXPStampSubscriptionLinkResponse.
     */
    suspend fun subscriptionLink(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionLink>) = NXPStampRequestManager().execute(NXPStampSubscriptionLinkRequest(api), NXPStampSubscriptionLinkResponse::class.java)
    /**
     * Takes an NXPStampApi typed with SdkApi.Subscriptions and decodes into
     * NXPStampSubscriptionsResponse; it is the last SdkApi call before the ServerApi section.
     */
    suspend fun subscriptions(api: NXPStampApi<NXPStampApi.SdkApi.Subscriptions>) = NXPStampRequestManager().execute(NXPStampSubscriptionsRequest(api), NXPStampSubscriptionsResponse::class.java)

    //Server API
    suspend fun finish(api: NXPStampApi<NXPStampApi.ServerApi.Finish>) = NXPStampRequestManager().execute(NXPStampFinishRequest(api), NXPStampFinishResponse::class.java)
}
