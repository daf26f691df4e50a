/*
 * Country and locale categories; sub is a getter that returns the constant's name.
 */
package com.callalin.core_ktx.core.log.model

enum class Localization : NXPLogCategory {
    COUNTRY,
    LOCALE
    ;

    override val sub: String
        get() = name
}
