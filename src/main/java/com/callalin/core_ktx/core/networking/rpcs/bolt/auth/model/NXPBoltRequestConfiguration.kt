/*
 * Immutable value object holding request settings: country, language, device identifiers and OS
 * version, plus app, SDK, token, carrier and market values in the nested NPParams.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.model

/**
 * Only the two trailing String fields have defaults, each set to its own header-style name, so
 * every other field must be supplied.
 */
data class NXPBoltRequestConfiguration(
    val acceptCountry: String,
    val initialCountry: String,
    val deviceCountry: String,
    val acceptLanguage: String,
    val uuid: String,
    val uuid2: String,
    val idfv: String,
    val npsn: String,
    val osVersion: String,
    val xToyServiceId: String = "x-toy-service-id",
    val xGameServerCode: String = "x-game-server-code",

    val npparams: NPParams,
) {

    data class NPParams(
        val os: String,
        val sdkVer: String,
        val appVersionNumber: String,
        val svcID: String,
        val npToken: String,

        val appID: String,
        val timeZone: String,
        val model: String,
        val mcc: String,
        val mnc: String,
        val carrierName: String,
        val adid: String,
        val marketType: String,
    )
}
