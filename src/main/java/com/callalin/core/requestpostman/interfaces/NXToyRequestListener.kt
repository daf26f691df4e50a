package com.callalin.core.requestpostman.interfaces

import com.callalin.core.requestpostman.NXToyRequestPostman

/**
 * Gets the result of a request that NXToyRequestPostman sent.
 */
fun interface NXToyRequestListener : NXToyRequestPostman.ToyRequestResultClosure
