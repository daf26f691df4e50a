/*
 * Data holder carrying one on/off agreement flag for the open-API policy.
 */
package com.callalin.platform.ui.policy.nexonopenapi.model

internal data class NUINexonOpenApiEnable(
    val state: Boolean
)
