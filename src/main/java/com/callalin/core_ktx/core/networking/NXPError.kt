package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * @property underlyingError Serialize Ignore Property.
 */
open class NXPError @JvmOverloads constructor(
    val errorCode: Int = 0,
    val errorText: String? = null,
    val errorDetail: String? = null,
    @Transient val underlyingError: String? = null,
) : Throwable(errorText),
    NXPResponse
