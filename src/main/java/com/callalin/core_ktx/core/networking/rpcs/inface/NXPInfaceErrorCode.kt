/*
 * Codes the Inface manager sets on the failures it builds.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface

enum class NXPInfaceErrorCode(val code: Int) {
    Unauthorized(401),
    InfaceGatewayNotReached(10404)
}
