/*
 * Null-tolerant collection helpers: null becomes an empty list or set, and getOrEmptySet also
 * drops duplicates through toSet.
 */
package com.callalin.core_ktx.core.utils

object NXPCollectionsUtil {
    fun <T> getOrEmptyList(list: List<T>?): List<T> = list ?: emptyList()
    fun <T> getOrEmptySet(collection: Collection<T>?): Set<T> = collection?.toSet() ?: emptySet()
    fun <T : Collection<*>> isNullOrEmpty(collection: T?): Boolean = collection.isNullOrEmpty()
}
