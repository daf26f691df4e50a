/*
 * Serializable wrapper that nests a LoginResponseResult under a single result field.
 */
package app.cloud

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(val result: LoginResponseResult)
