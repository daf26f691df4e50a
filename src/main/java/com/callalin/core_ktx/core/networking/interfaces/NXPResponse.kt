/*
 * Gives response types a default JSON serialization, plain or pretty, and a flag for whether the
 * runtime class implements NXPDecryptable.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlin.reflect.full.isSubclassOf

interface NXPResponse {
    /**
     * Uses reflection on the runtime class, so implementers never need to override it.
     */
    val isNeedDecryption: Boolean
        get() = this::class.isSubclassOf(NXPDecryptable::class)

    /**
     * Serializes this response to a JSON string
     */
    fun toJsonString(): String {
        return toJsonString(false)
    }

    fun toJsonString(prettyPrint: Boolean): String {
        if (prettyPrint) {
            return NXPJsonUtil.toPrettyPrintingJsonString(this)
        } else {
            return NXPJsonUtil.toDefaultJsonString(this) ?: ""
        }
    }
}
