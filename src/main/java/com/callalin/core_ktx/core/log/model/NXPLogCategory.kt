package com.callalin.core_ktx.core.log.model

/**
 * A log's category: major names the area (by default the category class's name in capitals,
 * e.g. Web gives "WEB"), sub the entry within it.
 */
interface NXPLogCategory {
    val major: String
        get() = javaClass.simpleName.uppercase()

    val sub: String
}
