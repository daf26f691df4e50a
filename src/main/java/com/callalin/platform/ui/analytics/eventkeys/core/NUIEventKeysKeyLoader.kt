/*
 * Keeps the event keys and marketing-tool settings from a get-event-keys response in process-wide
 * object state and answers lookups on them. setEventKeys must run first. Until then, or after a
 * response without a result, lookups return null, false or 0L. getSecretInfo hands out stored
 * values only when isAppSecretAvailable passes, so callers get either positive secret parts or 0L.
 */
package com.callalin.platform.ui.analytics.eventkeys.core

import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPAppSecretInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response.NXPGetEventKeysResponse

object NUIEventKeysKeyLoader {
    private var eventKeys: List<NXPEventKeysInfo>? = null
    private var marketingTool: NXPMarketingToolInfo? = null

    /**
     * Finds the first entry whose title equals eventTitle and asks it for the key of vendorType.
     * Returns null when no keys are loaded or no title matches.
     */
    fun getEventKey(eventTitle: String, vendorType: String): String? {
        return eventKeys?.find {
            it.title == eventTitle
        }?.getEventKeyWithVendor(vendorType)
    }

    fun getAdjustAppToken(): String? {
        return marketingTool?.adjustAppToken
    }

    /**
     * Returns 0L for every part when any part is missing or not positive. For example, secretId 5
     * with info3 0 makes even the AppSecretInfoID lookup return 0L.
     */
    fun getSecretInfo(secretInfo: NXPAppSecretInfo.AppSecretInfo): Long {
        return if (marketingTool != null && isAppSecretAvailable()) {
            when (secretInfo) {
                NXPAppSecretInfo.AppSecretInfo.AppSecretInfoID -> {
                    marketingTool!!.appSecret.secretId
                }

                NXPAppSecretInfo.AppSecretInfo.AppSecretInfo1 -> {
                    marketingTool!!.appSecret.info1
                }

                NXPAppSecretInfo.AppSecretInfo.AppSecretInfo2 -> {
                    marketingTool!!.appSecret.info2
                }

                NXPAppSecretInfo.AppSecretInfo.AppSecretInfo3 -> {
                    marketingTool!!.appSecret.info3
                }

                NXPAppSecretInfo.AppSecretInfo.AppSecretInfo4 -> {
                    marketingTool!!.appSecret.info4
                }
            }
        } else {
            0L
        }
    }

    /**
     * All five secret parts must be strictly positive, so a single zero or negative part makes the
     * whole secret unavailable.
     */
    fun isAppSecretAvailable() : Boolean {
        val _marketingTool = this.marketingTool ?: return false

        if (_marketingTool.appSecret.secretId <= 0) {
            return false
        }
        if (_marketingTool.appSecret.info1 <= 0) {
            return false
        }
        if (_marketingTool.appSecret.info2 <= 0) {
            return false
        }
        if (_marketingTool.appSecret.info3 <= 0) {
            return false
        }
        if (_marketingTool.appSecret.info4 <= 0) {
            return false
        }
        return true
    }

    fun setEventKeys(response: NXPGetEventKeysResponse) {
        // Each call replaces both fields, so a response with a null result clears keys loaded
        // earlier; toList stores a separate list from the response's collection.
        eventKeys = response.result?.eventKeys?.toList()
        marketingTool = response.result?.marketingTool
    }
}
