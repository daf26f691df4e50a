/*
 * Groups the permissions of one request under an optional title, keyed by name in insertion order,
 * and round-trips the whole object through JSON.
 */
package com.callalin.platform.ui.policy.permission

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.util.LinkedHashMap

data class NUIRequestPermissionInfo(
    var title: String? = null,
    val requestPermissionsHashMap: LinkedHashMap<String, NUIPermission> = linkedMapOf(),
) {
    val size: Int
        get() = requestPermissionsHashMap.size

    @JvmOverloads
    fun addPermission(name: String, description: String? = null) {
        // Re-adding a name replaces its entry and resets grantResult to -1, while the key keeps
        // its first position.
        requestPermissionsHashMap[ name ] = NUIPermission(name, description)
    }

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }

    companion object {
        @JvmStatic
        fun from(npRequestPermissionInfoString: String): NUIRequestPermissionInfo {
            // A null parse result gives an empty info instead.
            return NXPJsonUtil.fromObject(
                npRequestPermissionInfoString,
                NUIRequestPermissionInfo::class.java
            ) ?: NUIRequestPermissionInfo()
        }
    }
}
