package com.callalin.core_ktx.core.extensions

/**
 * Safe [Enum]의 valueOf() 호출로 주어진 [input]의 데이터를 [default]로 설정한다.
 * @param input The string data to be set to Enum class.
 * @param default The return Enum class as the default.
 * @param ignoreCase Does ignore-case when Enum-String is compared?
 * @return Enum class. [default] as default.
 */
inline fun <reified T : Enum<T>> safeEnumValueOf(input: String, default: T, ignoreCase: Boolean = false): T =
    enumValues<T>().firstOrNull { it.name.equals(input, ignoreCase) } ?: default

/**
 * Safe [Enum]의 valueOf() 호출로 주어진 [input]을 Enum 형태로 변환 시도.
 * @param input The string data to be set to Enum class.
 * @param ignoreCase Does ignore-case when Enum-String is compared?
 * @return Enum class. null as default.
 */
inline fun <reified T : Enum<T>> safeEnumValueOfOrNull(input: String, ignoreCase: Boolean = false): T? =
    enumValues<T>().firstOrNull { it.name.equals(input, ignoreCase) }
