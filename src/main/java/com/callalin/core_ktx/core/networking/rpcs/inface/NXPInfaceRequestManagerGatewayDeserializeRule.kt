package com.callalin.core_ktx.core.networking.rpcs.inface

import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField

/**
 * The error object that the inface gateway puts under "error": code, message and detail.
 */
internal class NXPInfaceRequestManagerGatewayDeserializeRule : NXPCustomDeserializeField {
    override val alternateErrorCodeName = "code"
    override val alternateErrorTextName = "message"
    override val alternateErrorDetailName = "detail"
}
