package com.callalin.core_ktx.core.networking.rpcs.stamp

import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField

/**
 * The stamp (store) server's error replies: code, message and detail.
 */
internal class NXPStampDeserializeRule : NXPCustomDeserializeField {
    override val alternateErrorCodeName = "code"
    override val alternateErrorTextName = "message"
    override val alternateErrorDetailName = "detail"
}
