package com.callalin.core_ktx.auth

/**
 * The account system a service signs its users in with.
 */
enum class NXPAuthenticationEnvironment(val value: Int) {
    GAMANIA(1),
    ARENA(2),
    KRPC(3),
    JPPC(4),
    TPA(5),
    TOYNPSN(6),
    UNKNOWN(-1),
}
