/*
 * Common parent type marking every cart reply as an NXPResponse.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

abstract class NXPIncartResponseBase : NXPResponse
