/*
 * Turns a request info into two parallel arrays, one of names and one of grant results, both in
 * the map's insertion order, so index i refers to the same permission in each.
 */
@file:JvmName("NUIRequestPermissionInfoKt")

package com.callalin.platform.ui.policy.permission

fun NUIRequestPermissionInfo.toArrayRequestPermissions(): Array<String> {
    if (this.requestPermissionsHashMap.isEmpty()) {
        return arrayOf()
    }

    return this.requestPermissionsHashMap.keys.toTypedArray()
}

fun NUIRequestPermissionInfo.toArrayRequestPermissionResults(): IntArray {
    if (this.requestPermissionsHashMap.isEmpty()) {
        return intArrayOf()
    }

    return this.requestPermissionsHashMap.values.map {
        it.grantResult
    }.toIntArray()
}
