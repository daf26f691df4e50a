/*
 * Collects the permissions to request, keyed by name in insertion order, with an optional title.
 */
package kr.co.callalin.mdev.android.permission

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.policy.permission.NUIPermission

data class NPRequestPermissionInfo(
    var title: String? = null,
    val requestPermissionsHashMap: LinkedHashMap<String, NUIPermission> = linkedMapOf()
) {

    /**
     * Adding a name that is already present replaces its entry but keeps its first position in the
     * map.
     */
    @JvmOverloads
    fun addPermission(name: String, description: String? = null) {
        requestPermissionsHashMap[name] = NUIPermission(name, description)
    }

    @ExcludeFromDocs
    override fun toString(): String {
        // If serialization returns null, the result is "{}".
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
