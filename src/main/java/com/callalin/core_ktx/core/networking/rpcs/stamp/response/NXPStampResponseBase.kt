/*
 * Common supertype that ties every stamp reply to NXPResponse.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

abstract class NXPStampResponseBase : NXPResponse
