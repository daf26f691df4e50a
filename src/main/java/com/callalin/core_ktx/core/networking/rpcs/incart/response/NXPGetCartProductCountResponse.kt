/*
 * Holds the cart product count reply; count is 0 when no value is supplied.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.response

data class NXPGetCartProductCountResponse(
    val count: Int = 0
) : NXPIncartResponseBase()
