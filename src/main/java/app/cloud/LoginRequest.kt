/*
 * Serializable login payload of feature flags, operating system and locale; alwaysOnRecording
 * defaults to false.
 */
package app.cloud

import kotlinx.serialization.Serializable

@Serializable
internal data class LoginRequest(
    val recording: Boolean,
    val survey: Boolean,
    val capture: Boolean,
    val alwaysOnRecording: Boolean = false,
    val os: String,
    val locale: String,
)
