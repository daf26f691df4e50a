package com.callalin.core_ktx.core.extensions

/**
 * ignoreCase 파라메터로 대소문자 생략 인식 처리
 */
inline fun <reified T : Enum<T>> String.safeEnumValueOf(
    default: T,
    ignoreCase: Boolean = false
) = runCatching {
    // first throws when no name matches. runCatching turns that into null, so unknown or empty
    // text yields default.
    enumValues<T>().first {
        it.name.equals(
            this,
            ignoreCase
        )
    }
}.getOrNull() ?: default

/**
 * ignoreCase 파라메터로 대소문자 생략 인식 처리
 */
inline fun <reified T : Enum<T>> String.safeEnumValueOfOrNull(
    ignoreCase: Boolean = false
) = runCatching {
    // Returns null when no constant name matches.
    enumValues<T>().first {
        it.name.equals(
            this,
            ignoreCase
        )
    }
}.getOrNull()
