/*
 * Holds a caller's location as strings; toString gives "[Main run 12]", or "[  ]" when every field
 * keeps its default.
 */
package com.callalin.core_ktx.core.log.model

/**
 * 호출한 위치 정보 클래스
 */
data class NXPStackTraceInfo(
    val className: String = "",
    val methodName: String = "",
    val lineNumber: String = ""
) {
    override fun toString(): String = "[$className $methodName $lineNumber]"
}
