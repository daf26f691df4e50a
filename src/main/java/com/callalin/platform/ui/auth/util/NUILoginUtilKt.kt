/*
 * Helpers for the login screen: they turn an int login type into a localized button label or a
 * background drawable id, commit autofill, and work out the orientation used for layout. Both
 * mapping functions convert the int with NXToyLoginType.convertIntLoginTypeToEnumLoginType and
 * fall back for types they do not list. getOrientation is also called by
 * NUIGridSpacingItemDecoration, so the column count and the item spacing follow the same rule.
 */
@file:JvmName("NUILoginUtilKt")

package com.callalin.platform.ui.auth.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.autofill.AutofillManager

import androidx.annotation.RequiresApi

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * commit() tells the autofill framework that the current autofill context is finished, so the
 * service may save what was entered; AutofillManager needs API 26, and the safe call skips the
 * commit when no manager is returned.
 */
@RequiresApi(Build.VERSION_CODES.O)
internal fun saveAccountInfoToAutofillService(activity: Activity) {
    val autofillManager = activity.getSystemService(AutofillManager::class.java)
    autofillManager?.commit()
}

/**
 * Labels are read from the context returned by NUILocaleManager.localizedContext, not from the
 * caller's context; several types share one label, e.g. NXCom, NXNet and NXJapan all get the nexon
 * text, and an unlisted type gives an empty string.
 */
internal fun getLoginButtonDisplayText(context: Context, loginType: Int) = NUILocaleManager.localizedContext(context).run {
    when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeEmail -> getString(R.string.npres_sign_in_email)
        NXToyLoginType.LoginTypeTwitter -> getString(R.string.npres_sign_in_twitter)
        NXToyLoginType.LoginTypeGoogle -> getString(R.string.npres_sign_in_google)
        NXToyLoginType.LoginTypeFaceBook -> getString(R.string.npres_sign_in_facebook)
        NXToyLoginType.LoginTypeGuest -> getString(R.string.npres_sign_in_guest)
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> getString(R.string.npres_sign_in_naver)
        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXNet, NXToyLoginType.LoginTypeNXJapan -> getString(R.string.npres_sign_in_nexon)
        NXToyLoginType.LoginTypeLine -> getString(R.string.npres_sign_in_line)
        NXToyLoginType.LoginTypeApple -> getString(R.string.npres_sign_in_apple)
        NXToyLoginType.LoginTypeGameCenter -> getString(R.string.npres_sign_in_gamecenter)
        NXToyLoginType.LoginTypeBeanfun -> getString(R.string.npres_sign_in_gamania)
        NXToyLoginType.LoginTypeNexonPlay -> getString(R.string.npres_sign_in_nexonplay)
        // The NXArena label depends on stored preferences: only when useArenaCSByRegion is true
        // and initCountryFlag equals "JP" is the arena_jp string used, otherwise the nexon text;
        // comparing as "JP" == countryFlag means a null flag simply fails the test.
        NXToyLoginType.LoginTypeNXArena ->
            NXToyCommonPreferenceController.getInstance().run {
                val useArenaCS = useArenaCSByRegion
                val countryFlag = initCountryFlag
                return@run if (useArenaCS && "JP" == countryFlag) {
                    getString(R.string.npres_sign_in_arena_jp)
                } else {
                    getString(R.string.npres_sign_in_nexon)
                }
            }
        NXToyLoginType.LoginTypeKakao -> getString(R.string.nplogin_type_kakao_btn)
        NXToyLoginType.LoginTypeMapleId -> getString(R.string.nplogin_type_mapleid_btn)
        NXToyLoginType.LoginTypePlayPark -> getString(R.string.nplogin_type_playpark_btn)
        else -> ""
    }
}

/**
 * The elvis applies to the whole when, so any type not listed, including Kakao, MapleId and
 * PlayPark, maps to null and then to -1; callers must check for -1 before using the id, and
 * NXArena always gets the nexon background regardless of region.
 */
internal fun getLoginSelectorResourceId(loginType: Int) = when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
    NXToyLoginType.LoginTypeEmail -> R.drawable.bg_signin_email_light
    NXToyLoginType.LoginTypeTwitter -> R.drawable.bg_signin_x_light
    NXToyLoginType.LoginTypeGoogle -> R.drawable.bg_signin_google_light
    NXToyLoginType.LoginTypeFaceBook -> R.drawable.bg_signin_facebook_light
    NXToyLoginType.LoginTypeGuest -> R.drawable.bg_signin_guest_light
    NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> R.drawable.bg_signin_naver_light
    NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXNet, NXToyLoginType.LoginTypeNXArena, NXToyLoginType.LoginTypeNXJapan -> R.drawable.bg_signin_nexon_light
    NXToyLoginType.LoginTypeLine -> R.drawable.bg_signin_line_light
    NXToyLoginType.LoginTypeApple -> R.drawable.bg_signin_apple_light
    NXToyLoginType.LoginTypeGameCenter -> R.drawable.bg_signin_playgame_light
    NXToyLoginType.LoginTypeBeanfun -> R.drawable.bg_signin_gamania_light
    NXToyLoginType.LoginTypeNexonPlay -> R.drawable.bg_signin_nexonplay_light
    else -> null
} ?: -1

// Screens too narrow for two login buttons side by side are treated as portrait.
internal fun getOrientation(context: Context): Int {
    val orientation = context.resources.configuration.orientation
    val loginButtonWidth = context.resources.getDimensionPixelSize(R.dimen.login_selector_login_button_width)
    val columnCount = 2
    val size = columnCount * loginButtonWidth
    // Example: with a 300 px button width, size is 600, so a 540 px wide screen returns portrait
    // even when the device is in landscape, while a 1080 px screen returns the configuration
    // orientation unchanged.
    val isLandscape = (context.resources.displayMetrics.widthPixels < size)
    return if (isLandscape) Configuration.ORIENTATION_PORTRAIT else orientation
}
