/*
 * Models request payloads as a sealed, typed hierarchy in which a wrapper, Sdk or Server, carries
 * one payload through its generic api property. The upper bounds on each wrapper's type parameter
 * keep SdkApi payloads and ServerApi payloads apart at compile time, and sealing lets a when over
 * either family be checked for exhaustiveness. Every payload is an immutable data class whose
 * first field is ticket.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

/**
 * The type parameter is unbounded here; only the two nested wrappers constrain it, so a caller
 * holding NXPStampApi<T> keeps the exact payload type of api.
 */
sealed interface NXPStampApi<T> {
    val api: T

    /**
     * Bounded by SdkApi, so a ServerApi payload cannot be wrapped here.
     */
    class Sdk<T : SdkApi>(override val api: T) : NXPStampApi<T>

    /**
     * Twelve data class cases; because the interface is sealed, adding one makes every exhaustive
     * when over SdkApi fail to compile until it handles the new case.
     */
    sealed interface SdkApi {
        data class Enter(
            val ticket: String,
            val marketType: String,
            val clientId: String,
            val packageName: String
        ) : SdkApi

        data class Restore(
            val ticket: String,
            val userId: String,
            val userType: String,
            val marketType: String
        ) : SdkApi

        /**
         * Seven fields are nullable and quantity is the only non-String field; all other fields
         * must be supplied.
         */
        data class Issue(
            val ticket: String,
            val clientId: String,
            val packageName: String,
            val userId: String,
            val userType: String,
            val marketType: String,
            val productId: String,
            val issueType: String,
            val productName: String?,
            val price: String?,
            val productMeta: String?,
            val gameMeta: String,
            val servicePayload: String,
            val stampPayload: String,
            val presentFlag: String?,
            val presentMeta: String?,
            val inflowPath: String?,
            val quantity: Int,
            val cartId: String?
        ) : SdkApi

        data class StampStatus(
            val ticket: String,
            val stampId: String
        ) : SdkApi

        data class PurchaseHistories(
            val ticket: String,
            val guid: String
        ) : SdkApi

        data class Purchase(
            val ticket: String,
            val stampId: String,
            val purchaseData: String,
            val deliveryType: String
        ) : SdkApi

        /**
         * pids is one String rather than a list, so any joining of several values happens before
         * construction.
         */
        data class MarketProducts(
            val ticket: String,
            val marketType: String,
            val clientId: String,
            val pids: String,
            val deviceCountry: String,
            val marketCountry: String
        ) : SdkApi

        data class Product(
            val ticket: String,
            val marketType: String,
            val productId: String
        ) : SdkApi

        data class Subscriptions(
            val ticket: String,
            val userId: String
        ) : SdkApi

        data class CheckCountry(
            val ticket: String,
            val clientId: String,
            val userId: String,
            val itemCode: String
        ) : SdkApi

        data class SubscriptionLink(
            val ticket: String,
            val subscriptionId: String,
            val purchaseData: String
        ) : SdkApi

        /**
         * Carries a subset of Issue's fields, omitting every nullable one and quantity.
         */
        data class SubscriptionIssue(
            val ticket: String,
            val clientId: String,
            val packageName: String,
            val userId: String,
            val userType: String,
            val marketType: String,
            val productId: String,
            val issueType: String,
            val gameMeta: String,
            val servicePayload: String,
            val stampPayload: String
        ) : SdkApi
    }

    /**
     * Bounded by ServerApi, mirroring Sdk.
     */
    class Server<T : ServerApi>(override val api: T) : NXPStampApi<T>

    /**
     * Currently holds a single case, Finish.
     */
    sealed interface ServerApi {
        data class Finish(
            val ticket: String,
            val stampToken: String
        ) : ServerApi
    }
}
