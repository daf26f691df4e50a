/*
 * Maps each stamp issue type to its server string.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

enum class NXPStampIssueType(val rawValue: String) {
    Normal("NORMAL"),
    Restore("RESTORE")
}
