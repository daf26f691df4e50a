/*
 * Reads the theme's toyThemeType attribute as a color mode, then uses it to choose the active
 * color system, add a dark-mode marker to URLs, and set the app's night mode. The color-system,
 * style and changeability checks all go through getThemeType, which throws when the theme does not
 * define that attribute. For DayNight themes, initNUIUserInterfaceStyle takes the style from the
 * stored preference once setCurrentNUIUserInterfaceStyle has flagged it, or else from manifest
 * meta-data. setNightModeWithUIStyle then applies the style and stores it. Light and Dark themes
 * make both setters return early.
 */
@file:JvmName("NUIThemeUtils")

package com.callalin.platform.ui.util

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.appcompat.app.AppCompatDelegate
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R

@JvmOverloads
fun getAttributeResourceId(context: Context, @AttrRes resourceId: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true): Int {
    context.theme.resolveAttribute(resourceId, typedValue, resolveRefs)
    return typedValue.resourceId
}

fun getAttributeData(context: Context, @AttrRes resourceId: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true): Int {
    context.theme.resolveAttribute(resourceId, typedValue, resolveRefs)
    return typedValue.data
}

fun getCurrentColorSystem(context: Context): NUIColorSystem {
    val themeType = getThemeType(context)
    return when (themeType.mode) {
        ColorMode.LIGHT -> NUIColorSystem.LIGHT
        ColorMode.DARK -> NUIColorSystem.DARK
        // For example, a DayNight theme on a device in night mode gives DARK.
        ColorMode.DAY_NIGHT -> if (themeType.isSystemInDarkTheme) NUIColorSystem.DARK else NUIColorSystem.LIGHT
    }
}

fun getCurrentNUIUserInterfaceStyle(context: Context): NUIUserInterfaceStyle {
    val themeType = getThemeType(context)
    return when (themeType.mode) {
        ColorMode.LIGHT -> NUIUserInterfaceStyle.LIGHT
        ColorMode.DARK -> NUIUserInterfaceStyle.DARK
        ColorMode.DAY_NIGHT -> {
            // Unlike getCurrentColorSystem, this reads the stored preference, not the system
            // configuration. It uses the same 0/1/2 encoding as NUIUserInterfaceStyle.
            when (NXToyCommonPreferenceController.getInstance().getUserInterfaceStyle()) {
                0 -> NUIUserInterfaceStyle.SYSTEM
                1 -> NUIUserInterfaceStyle.LIGHT
                2 -> NUIUserInterfaceStyle.DARK
                else -> NUIUserInterfaceStyle.LIGHT
            }
        }
    }
}

private fun getThemeType(context: Context): ThemeType {
    val value = TypedValue()
    val theme: Resources.Theme = context.theme
    if (!theme.resolveAttribute(R.attr.toyThemeType, value, true)) {
        // 앱 테마에 ToyTheme가 적용되어 있지 않다면 예외를 던집니다.
        throw IllegalArgumentException("The resource on this component requires your app theme to be ToyTheme (or ToyResource applied).")
    }

    // The value must look like "Mode-Kind": "DayNight-Theme" gives DAY_NIGHT with isTheme true. A
    // value without a hyphen makes splitList[1] throw.
    val splitList = value.string.split("-")
    val mode = when(splitList[0]) {
        "Light" -> ColorMode.LIGHT
        "Dark" -> ColorMode.DARK
        "DayNight" ->ColorMode.DAY_NIGHT
        else -> ColorMode.LIGHT
    }

    // Only the night bits of uiMode are compared, so other uiMode flags do not affect the result.
    val isSystemInDarkTheme = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    return ThemeType(
        mode = mode,
        isSystemInDarkTheme = isSystemInDarkTheme,
        isTheme = splitList[1] == "Theme"
    )
}

fun Uri.toColorSystemUri(colorSystem: NUIColorSystem): Uri {
    return when (colorSystem) {
        NUIColorSystem.LIGHT -> this

        NUIColorSystem.DARK -> this.buildUpon()
            .appendQueryParameter("theme", "dark")
            .build()
    }
}

fun String.toColorSystemUrl(colorSystem: NUIColorSystem): String {
    return when (colorSystem) {
        // Returns LIGHT strings unchanged, without parsing them.
        NUIColorSystem.LIGHT -> this

        NUIColorSystem.DARK -> {
            Uri.parse(this)
                .toColorSystemUri(colorSystem)
                .toString()
        }
    }
}

fun Uri.toCurrentColorSystemUri(context: Context): Uri {
    return toColorSystemUri(getCurrentColorSystem(context))
}

fun String.toCurrentColorSystemUrl(context: Context): String {
    return toColorSystemUrl(getCurrentColorSystem(context))
}

fun initNUIUserInterfaceStyle(context: Context) {
    // Light and Dark themes are fixed, so nothing is applied. A theme without toyThemeType throws
    // from getThemeType.
    if (!isThemeChangeable(context)) return

    // After any setCurrentNUIUserInterfaceStyle call, the stored choice wins over the manifest
    // default.
    val userInterfaceStyle = if (NXToyCommonPreferenceController.getInstance().isUserInterfaceStyleChangedByAPI()) {
        getCurrentNUIUserInterfaceStyle(context)
    } else {
        val metaDataResult = context.readUIStyleMetaData()
        metaDataResult.onFailure {
            ToyLog.dd("[Theme] Meta Data Read Failed: ${it.message}")
        }
        // A failed read falls back to -1, which valueOf maps to LIGHT.
        NUIUserInterfaceStyle.valueOf(metaDataResult.getOrDefault(-1))
    }
    setNightModeWithUIStyle(context, userInterfaceStyle)
}

private fun isThemeChangeable(context: Context): Boolean {
    val themeType = getThemeType(context)

    return when (themeType.mode) {
        ColorMode.LIGHT -> false
        ColorMode.DARK -> false
        ColorMode.DAY_NIGHT -> true
    }
}

/**
 * Any exception is returned as a failure, including a manifest with no meta-data bundle. A missing
 * UserInterfaceStyle key (default -1) is also turned into a failure.
 */
private fun Context.readUIStyleMetaData(): Result<Int> = kotlin.runCatching {
    // The ApplicationInfoFlags overload exists only from API 33.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(
            PackageManager.GET_META_DATA.toLong())
        )
    } else {
        @Suppress("DEPRECATION")
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
    }.metaData.getInt("UserInterfaceStyle", -1).let { userInterfaceStyle ->
        if (userInterfaceStyle == -1) throw Exception("MetaData is not found in AndroidManifest.xml.")
        userInterfaceStyle
    }
}

fun setCurrentNUIUserInterfaceStyle(context: Context, uiStyle: NUIUserInterfaceStyle) {
    if (!isThemeChangeable(context)) return

    setNightModeWithUIStyle(context, uiStyle)
    // The flag is set after the style is applied, so later initNUIUserInterfaceStyle calls keep
    // this choice.
    NXToyCommonPreferenceController.getInstance().setUserInterfaceStyleChangedByAPI(true)
}

private fun setNightModeWithUIStyle(context: Context, uiStyle: NUIUserInterfaceStyle) {
    // From API 31 the mode is set through UiModeManager. Older versions use AppCompatDelegate's
    // process-wide default.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val uiModeManager: UiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        val nightMode: Int = when (uiStyle) {
            NUIUserInterfaceStyle.SYSTEM -> UiModeManager.MODE_NIGHT_AUTO
            NUIUserInterfaceStyle.LIGHT -> UiModeManager.MODE_NIGHT_NO
            NUIUserInterfaceStyle.DARK -> UiModeManager.MODE_NIGHT_YES
        }
        uiModeManager.setApplicationNightMode(nightMode)
    } else {
        val nightMode: Int = when (uiStyle) {
            NUIUserInterfaceStyle.SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            NUIUserInterfaceStyle.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            NUIUserInterfaceStyle.DARK -> AppCompatDelegate.MODE_NIGHT_YES
        }
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }
    // This is the value that getCurrentNUIUserInterfaceStyle reads back.
    NXToyCommonPreferenceController.getInstance().setUserInterfaceStyle(uiStyle.toInt())
    ToyLog.dd("[Theme] Set Night Mode With $uiStyle")
}
