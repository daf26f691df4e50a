package com.callalin.platform.auth.model

/**
 * Provider info that carries the tokens of a passed Turnstile check.
 */
interface NXPTurnstileVerificationInfo {
    val cfToken: String
    val cfAltToken: String
}
