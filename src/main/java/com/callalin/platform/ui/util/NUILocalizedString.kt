/*
 * Returns a string resource in a requested locale by building a separate Resources object from the
 * context's assets, the default display's metrics and a configuration holding only that locale.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager
import java.util.Locale

internal object NUILocalizedString {
    fun getText(context: Context, localeCode: String?, strResourceID: Int): String {
        if (strResourceID == 0) return ""
        // A null or empty code uses the device default, e.g. "en_US".
        val rLocaleCode = when (localeCode.isNullOrEmpty()) {
            true -> Locale.getDefault().toString()
            false -> localeCode
        }

        val config = Configuration()
        // Splits at "_" into language and country, so "en_US" gives Locale("en", "US"); any parts
        // after the second are ignored.
        if (rLocaleCode.contains("_")) {
            rLocaleCode.run {
                split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().run {
                    val language = this[0]
                    val country = this[1]
                    config.locale = Locale(language, country)
                }
            }
        } else {
            // A code without an underscore sets the language only, e.g. "ko".
            config.locale = Locale(rLocaleCode)
        }

        // Metrics stay at their defaults when the window manager has no default display.
        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay?.run {
            this.getMetrics(displayMetrics)
        }

        val localizedText = Resources(
            context.assets,
            displayMetrics,
            config
        ).getString(strResourceID)

        Resources(
            context.assets,
            displayMetrics,
            context.resources.configuration
        ) // Set to Default

        return localizedText
    }
}
