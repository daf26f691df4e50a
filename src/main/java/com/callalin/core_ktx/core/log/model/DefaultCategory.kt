/*
 * Both categories set major themselves and leave sub empty: NONE has an empty major as well, while
 * COMMON uses "COMMON" as its major.
 */
package com.callalin.core_ktx.core.log.model

/**
 * Major를 정의할 수 있는 Sub 카테고리
 */
enum class DefaultCategory : NXPLogCategory {
    NONE {
        override val major: String
            get() = ""

        override val sub: String
            get() = ""
    },
    COMMON {
        override val major = name

        override val sub: String
            get() = ""
    }
}
