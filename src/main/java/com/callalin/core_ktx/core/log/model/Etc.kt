/*
 * Holds leftover categories; each one's sub is its own constant name.
 */
package com.callalin.core_ktx.core.log.model

enum class Etc : NXPLogCategory {
    IS_HPE_EMULATOR,
    IOS_COMPATIBILITY_MODE
    ;

    override val sub = name
}
