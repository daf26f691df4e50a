/*
 * Throwable that carries a numeric code and an optional detail string alongside its message.
 */
package com.callalin.platform.ui.model

class NUIError @JvmOverloads constructor(
    val code: Int,
    override val message: String,
    val detail: String = "",
    cause: Throwable? = null
) : Throwable(message, cause)
