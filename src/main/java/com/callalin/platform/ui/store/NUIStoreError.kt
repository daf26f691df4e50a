/*
 * Store error value with a numeric code and optional descriptive fields. When it is thrown, its
 * Throwable message is errorDescription.
 */
package com.callalin.platform.ui.store

data class NUIStoreError(
    val code: Int,
    val errorDescription: String? = null,
    val failureReason: String? = null,
    val recoverySuggestion: String? = null,
    val underlyingError: Any? = null
) : Throwable(message = errorDescription)
