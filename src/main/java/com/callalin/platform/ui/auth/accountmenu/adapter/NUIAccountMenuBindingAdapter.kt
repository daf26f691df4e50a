/*
 * Data Binding adapters that fill an account-menu row from an integer login type and a
 * bound-account flag: an icon, the visibility of two buttons, and a message with part of it in
 * bold. The three helper functions at the end turn the integer (or its enum) into a drawable id, a
 * provider name, or a formatted login message. The text adapter reads the display name from the
 * shared session singleton and resolves strings through a context from NUILocaleManager, so its
 * output depends on that session state when the binding runs.
 */
package com.callalin.platform.ui.auth.accountmenu.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toBoldSpannableString
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * The drawable comes from loginIconType, which returns -1 for unmapped types, so the positive
 * check leaves whatever image the view already had instead of passing an invalid id to
 * setImageResource.
 */
@BindingAdapter("gamaniaLoginType")
fun setLoginTypeIcon(imageView: ImageView, loginType: Int) {
    val drawable = loginIconType(loginType)
    if (drawable > 0) {
        imageView.setImageResource(drawable)
    }
}

/**
 * requireAll = true means Data Binding calls this only when a layout sets both attributes on the
 * same Button. Only a guest with a bound account gets VISIBLE; an unbound guest gets GONE, and
 * every non-guest type is VISIBLE whatever isBind is.
 */
@BindingAdapter("gamaniaChangeAccountButtonVisibility", "isBindBeanfunAccount", requireAll = true)
fun setChangeAccountButtonVisibility(button: Button, loginType: Int, isBind: Boolean) {
    button.visibility = if(loginType == NXToyLoginType.LoginTypeGuest.value) {
        // 게스트 계정
        if (isBind) {
            View.VISIBLE
        } else {
            View.GONE
        }
    } else {
        // 그 외
        View.VISIBLE
    }
}

/**
 * Visibility here follows isBind alone: GONE once the account is bound, VISIBLE while it is not.
 */
@BindingAdapter("gamaniaLinkAccountButtonVisibility", "isBindBeanfunAccount", requireAll = true)
fun setLinkAccountButtonVisibility(button: Button, loginType: Int, isBind: Boolean) {
    button.visibility = if (isBind) {
        View.GONE
    } else {
        View.VISIBLE
    }
}

/**
 * Shares the gamaniaLoginType attribute with setLoginTypeIcon; Data Binding picks this one for a
 * TextView that also sets isBindBeanfunAccount. Three cases run in order, guest, then Beanfun,
 * then all others, and the first two return early.
 */
@BindingAdapter("gamaniaLoginType", "isBindBeanfunAccount", requireAll = true)
fun setLoginTypeText(textView: TextView, loginType: Int, isBind: Boolean) {

    // Every string below is read from this context instead of textView.context.
    val localizedContext = NUILocaleManager.localizedContext(textView.context)

    // 게스트 계정
    if(loginType == NXToyLoginType.LoginTypeGuest.value) {
        // The login-type name is substituted into a format string; the bold range then runs from
        // the first "[" to the first "]" in that formatted part. indexOf returns -1 when a bracket
        // is missing, and that value is passed to toBoldSpannableString unchanged.
        val connectedAccountString = String.format(localizedContext.getString(R.string.npres_account_menu_desc), getNameFromLoginType(localizedContext, loginType))
        val bindBeanfunestr = localizedContext.getString(R.string.npres_account_menu_desc_guset)
        // Only the first line is searched for the brackets, so the indices also hold for the
        // joined text: the second line comes after it and does not shift them.
        textView.text = (connectedAccountString + "\n" + bindBeanfunestr).toBoldSpannableString(
            connectedAccountString.indexOf("[", 0, false),
            connectedAccountString.indexOf("]", 0, false)
        )
        return
    }

    // 빈판 계정
    if(loginType == NXToyLoginType.LoginTypeBeanfun.value) {
        // A null displayName becomes an empty string, so the nick is never null when it is
        // formatted or searched for below.
        val nick = (NXToySessionManager.getInstance().getSession().displayName ?: "")
        val userNameAsLoginTypeText = getUserNameAsLoginTypeText(localizedContext, NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), nick)
        // Bold covers the first occurrence of the nick. For example, a message "Logged in as Kim"
        // with nick "Kim" gives start 13 and end 16.
        textView.text = userNameAsLoginTypeText.toBoldSpannableString(
            userNameAsLoginTypeText.indexOf(nick, 0, false),
            userNameAsLoginTypeText.indexOf(nick, 0, false) + nick.length
        )
        return
    }

    //그 외 계정(게스트, 빈판 아님)
    var nick = (NXToySessionManager.getInstance().getSession().displayName ?: "")
    // When isBind is true, the nick starts the text, so the bold range is 0 to nick.length:
    // "Kim\n..." bolds indices 0 to 3.
    val userTextMsg =
        if (isBind) {
            // 계속덜 빈판 있는 경우
            val connectedLoginNameStr = String.format(localizedContext.getString(R.string.npres_account_already_bind_to_beanfun), getNameFromLoginType(localizedContext, loginType))
            val linkedAccountStr = nick + "\n" + connectedLoginNameStr
            linkedAccountStr
        } else {
            // 계속덜 빈판 없는 경우
            getUserNameAsLoginTypeText(localizedContext, NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), nick)
        }
    // If getUserNameAsLoginTypeText returned "" for an unlisted type, a non-empty nick is not
    // found and the start index is -1.
    textView.text = userTextMsg.toBoldSpannableString(
        userTextMsg.indexOf(nick, 0, false),
        userTextMsg.indexOf(nick, 0, false) + nick.length
    )
}

/**
 * Maps a login type to an account icon resource. Several types share one drawable: the four
 * Nexon-family types share ic_account_nexon, Naver and NaverChannel share ic_account_naver, and
 * Guest and PlayNow share ic_account_guest.
 */
fun loginIconType(loginType: Int): Int {
    // Stays -1 for any type the when does not list, such as Kakao, PlayPark or MapleId, which do
    // have names in getNameFromLoginType. Callers check for a positive value before using it.
    var type = -1
    when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeNXCom -> {
            type = R.drawable.ic_account_nexon
        }
        NXToyLoginType.LoginTypeNXNet -> {
            type = R.drawable.ic_account_nexon
        }
        NXToyLoginType.LoginTypeGoogle -> {
            type = R.drawable.ic_account_google

        }
        NXToyLoginType.LoginTypeFaceBook -> {
            type = R.drawable.ic_account_facebook
        }
        NXToyLoginType.LoginTypeTwitter -> {
            type = R.drawable.ic_account_x
        }
        NXToyLoginType.LoginTypeNaver -> {
            type = R.drawable.ic_account_naver
        }
        NXToyLoginType.LoginTypeNaverChannel -> {
            type = R.drawable.ic_account_naver
        }
        NXToyLoginType.LoginTypeEmail -> {
            type = R.drawable.ic_account_email
        }
        NXToyLoginType.LoginTypeGuest -> {
            type = R.drawable.ic_account_guest
        }
        NXToyLoginType.LoginTypeApple -> {
            type = R.drawable.ic_account_apple
        }
        NXToyLoginType.LoginTypeLine -> {
            type = R.drawable.ic_account_line
        }
        NXToyLoginType.LoginTypeGameCenter -> {
            type = R.drawable.ic_account_playgame
        }
        NXToyLoginType.LoginTypeNXArena -> {
            type = R.drawable.ic_account_nexon
        }
        NXToyLoginType.LoginTypeNXJapan -> {
            type = R.drawable.ic_account_nexon
        }
        NXToyLoginType.LoginTypePlayNow -> {
            type = R.drawable.ic_account_guest
        }
        NXToyLoginType.LoginTypeBeanfun -> {
            type = R.drawable.ic_account_gamania
        }
        else -> {

        }

    }
    return type
}

/**
 * Returns the localized provider label that the guest and bound-account messages substitute into
 * their format strings. Types not listed, including PlayNow and MapleUniverse, give an empty
 * string.
 */
fun getNameFromLoginType(localizedContext: Context, loginType: Int): String {
    return when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeNXCom -> {
            localizedContext.getString(R.string.nplogin_type_nexon_btn)
        }
        NXToyLoginType.LoginTypeNXNet -> {
            localizedContext.getString(R.string.nplogin_type_nexon_btn)
        }
        NXToyLoginType.LoginTypeNXArena -> {
            localizedContext.getString(R.string.nplogin_type_nexon_btn)
        }
        NXToyLoginType.LoginTypeNXJapan -> {
            localizedContext.getString(R.string.nplogin_type_nexon_btn)
        }
        NXToyLoginType.LoginTypeFaceBook -> {
            localizedContext.getString(R.string.nplogin_type_facebook_btn)
        }
        NXToyLoginType.LoginTypeGoogle -> {
            localizedContext.getString(R.string.nplogin_type_gplus_btn)
        }
        NXToyLoginType.LoginTypeEmail -> {
            localizedContext.getString(R.string.nplogin_type_email_btn)
        }
        NXToyLoginType.LoginTypeTwitter -> {
            localizedContext.getString(R.string.nplogin_type_twitter_btn)
        }
        // Both Naver variants show the same label.
        NXToyLoginType.LoginTypeNaver,
        NXToyLoginType.LoginTypeNaverChannel -> {
            localizedContext.getString(R.string.nplogin_type_naver_btn)
        }
        NXToyLoginType.LoginTypeGuest -> {
            localizedContext.getString(R.string.nplogin_type_guest_btn)
        }
        NXToyLoginType.LoginTypeApple -> {
            localizedContext.getString(R.string.nplogin_type_apple_signin_btn)
        }
        NXToyLoginType.LoginTypeLine -> {
            localizedContext.getString(R.string.nplogin_type_line_btn)
        }
        NXToyLoginType.LoginTypeGameCenter -> {
            localizedContext.getString(R.string.nplogin_type_gamecenter_btn)
        }
        NXToyLoginType.LoginTypeBeanfun -> {
            localizedContext.getString(R.string.nplogin_type_beanfun_btn)
        }
        NXToyLoginType.LoginTypeKakao -> {
            localizedContext.getString(R.string.nplogin_type_kakao_btn)
        }
        NXToyLoginType.LoginTypePlayPark -> {
            localizedContext.getString(R.string.nplogin_type_playpark_btn)
        }
        NXToyLoginType.LoginTypeMapleId -> {
            localizedContext.getString(R.string.nplogin_type_mapleid_btn)
        }
        else -> {
            ""
        }
    }
}

/**
 * Builds the one-line login message by substituting userName into a per-provider format string.
 * Guest ignores userName, and any unlisted type returns an empty string.
 */
fun getUserNameAsLoginTypeText(
    localizedContext: Context,
    loginType: NXToyLoginType,
    userName: String
): String {
    return when (loginType) {
        NXToyLoginType.LoginTypeNXCom -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_nxcom), userName)
        }
        NXToyLoginType.LoginTypeNXNet -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_nxcom), userName)
        }
        NXToyLoginType.LoginTypeNXJapan -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_nxcom), userName)
        }
        NXToyLoginType.LoginTypeFaceBook -> {
            String.format(
                localizedContext.getString(R.string.nplogin_login_text_msg_facebook),
                userName
            )
        }
        NXToyLoginType.LoginTypeGoogle -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_google), userName)
        }
        NXToyLoginType.LoginTypeEmail -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_email), userName)
        }
        NXToyLoginType.LoginTypeTwitter -> {
            String.format(
                localizedContext.getString(R.string.nplogin_login_text_msg_twitter),
                userName
            )
        }
        NXToyLoginType.LoginTypeNaver,
        NXToyLoginType.LoginTypeNaverChannel -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_naver), userName)
        }
        NXToyLoginType.LoginTypeGuest -> {
            // No format call here, so the user name never appears in the guest message.
            localizedContext.getString(R.string.nplogin_login_text_msg_guest)
        }
        NXToyLoginType.LoginTypeGameCenter -> {
            String.format(
                localizedContext.getString(R.string.nplogin_login_text_msg_gamecenter),
                userName
            )
        }
        NXToyLoginType.LoginTypeApple -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_apple), userName)
        }
        NXToyLoginType.LoginTypeLine -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_line), userName)
        }
        NXToyLoginType.LoginTypeMapleUniverse -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_mapleuniverse), userName)
        }
        NXToyLoginType.LoginTypeNXArena -> {
            // The Japan-specific message is used only when the arena-by-region preference is on
            // and the stored country flag equals exactly "JP", a case-sensitive match. In every
            // other case Arena falls back to the same Nexon message that NXCom, NXNet and NXJapan
            // use.
            if (NXToyCommonPreferenceController.getInstance().getUseArenaCSByRegion() && "JP" == NXToyCommonPreferenceController.getInstance().getInitCountryFlag()) {
                String.format(localizedContext.getString(R.string.nplogin_login_text_msg_arena_jp), userName)
            } else {
                String.format(localizedContext.getString(R.string.nplogin_login_text_msg_nxcom), userName)
            }
        }
        // setLoginTypeText reaches this branch directly from its Beanfun case, passing the session
        // display name as userName.
        NXToyLoginType.LoginTypeBeanfun -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_beanfun), userName)
        }
        NXToyLoginType.LoginTypePlayNow -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_playnow), userName)
        }
        else -> {
            ""
        }
    }
}
