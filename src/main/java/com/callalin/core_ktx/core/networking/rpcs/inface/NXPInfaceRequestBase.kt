/*
 * Base for Inface requests that sets additionalHeaders to null for each subclass that does not
 * override it.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface

import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

abstract class NXPInfaceRequestBase : NXPRequest {
    override val additionalHeaders: Map<String, Any?>? = null
}
