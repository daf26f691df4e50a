/*
 * Serializable login response that wraps a single LoginResponseResult in its result field.
 */
package app.network

import kotlinx.serialization.Serializable

@Serializable
internal data class LoginResponse(
    val result: LoginResponseResult,
)
