package com.callalin.platform.ui.plate.model

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * A recipe's meta as the JSON string its screen reads; an empty string if it can't be written.
 */
internal fun toJsonString(input: Map<String, Any>): String = NXPJsonUtil.toJsonString(input) ?: ""

@JvmName("metaToJsonString")
internal fun Map<String, Any>.toJsonString(): String = toJsonString(input = this)
