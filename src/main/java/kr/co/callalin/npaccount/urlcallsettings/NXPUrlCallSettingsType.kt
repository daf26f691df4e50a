package kr.co.callalin.npaccount.urlcallsettings

/**
 * How a placement's link opens: the SDK's web screen, a custom tab (the web with the browser's
 * sign-in) or the browser; a type the SDK doesn't know is UNKNOWN.
 */
enum class NXPUrlCallSettingsType(val value: Int) {
    TYPE_WEB_VIEW(1),
    TYPE_BYPASS_AUTH_WEB_VIEW(2),
    TYPE_BROWSER(3),
    UNKNOWN(0);

    companion object {
        @JvmStatic
        fun valueOf(type: Int) = entries.firstOrNull { it.value == type && it != UNKNOWN } ?: UNKNOWN
    }
}
