package com.callalin.core.util

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * The older name of core_ktx NXPJsonUtil, static for Java callers.
 */
object NXJsonUtil {
    @JvmStatic fun toJsonString(value: Any?) = NXPJsonUtil.toJsonString(value)
    @JvmStatic fun <T> fromObject(json: String?, clazz: Class<T>?): T? = NXPJsonUtil.fromObject(json, clazz)
    @JvmStatic fun fromJsonString(json: String?) = NXPJsonUtil.fromJsonString(json)
}
