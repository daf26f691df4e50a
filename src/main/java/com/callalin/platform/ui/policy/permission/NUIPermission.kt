/*
 * Models one requested permission and its grant result, which stays -1 until assigned, and prints
 * itself as JSON.
 */
package com.callalin.platform.ui.policy.permission

import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUIPermission @JvmOverloads constructor(
    var name: String,
    var description: String? = null,
    var groupName: String? = null,
    var grantResult: Int = -1
) {
    override fun toString(): String {
        // When serialization returns null, the text falls back to an empty JSON object.
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
