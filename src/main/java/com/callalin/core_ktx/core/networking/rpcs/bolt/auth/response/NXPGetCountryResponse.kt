/*
 * Carries the country name and numeric code from getCountry; result defaults to null, so callers
 * must null-check it.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

data class NXPGetCountryResponse(val result: ResultSet? = null): NXPBoltResponseBase() {
    data class ResultSet(
        val country: String,
        val countryCode: Int
    )
}
