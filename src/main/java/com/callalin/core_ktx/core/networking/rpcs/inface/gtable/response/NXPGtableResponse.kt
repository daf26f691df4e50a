/*
 * Holds the reply from the Gtable request, with one nullable game-info ID field.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.gtable.response

import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceResponseBase

internal data class NXPGtableResponse(val eve_gameinfo_id: String? = "") : NXPInfaceResponseBase()
