package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField

/**
 * Error replies that already name their fields errorCode, errorText and errorDetail.
 */
class DeserializeRule : NXPCustomDeserializeField
