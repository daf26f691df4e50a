package com.callalin.core_ktx.core.networking.rpcs.push

import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField

/**
 * The push server's error replies: code, message and detail.
 */
class PushDeserializeRule : NXPCustomDeserializeField {
    override val alternateErrorCodeName = "code"
    override val alternateErrorTextName = "message"
    override val alternateErrorDetailName = "detail"
}
