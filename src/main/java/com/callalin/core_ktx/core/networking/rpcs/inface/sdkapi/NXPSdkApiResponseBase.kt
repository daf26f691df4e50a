package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceResponseBase

/**
 * Common supertype of the sdk-api replies.
 */
abstract class NXPSdkApiResponseBase : NXPInfaceResponseBase()
