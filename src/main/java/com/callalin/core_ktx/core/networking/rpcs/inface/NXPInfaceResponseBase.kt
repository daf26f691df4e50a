package com.callalin.core_ktx.core.networking.rpcs.inface

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * Common supertype for gateway responses.
 */
abstract class NXPInfaceResponseBase : NXPResponse
