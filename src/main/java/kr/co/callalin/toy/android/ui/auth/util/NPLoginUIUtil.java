/*
 * Static helpers that map a login type, given as an NXToyLoginType or its int value, to localized
 * text, drawable ids or integer ranks, plus list operations for the types offered on screen. Most
 * int-based helpers first convert through NXToyLoginType.convertIntLoginTypeToEnumLoginType and
 * then switch on the enum. Types without a case fall back to "", -1 or rank 100, depending on the
 * helper. Three of the text helpers share one region rule for LoginTypeNXArena, driven by two
 * NXToyCommonPreferenceController values. filterDisplayableMembershipList and sortDisplayPriority
 * change the caller's list in place rather than building a new one. getOrientation picks a button
 * layout from the screen width.
 */
package kr.co.callalin.toy.android.ui.auth.util;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import res.Dimens;
import res.Drawables;
import res.MigrationStrings;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * @~english
 *
 * get ui strings and resources of loginType.
 *
 * @~korean
 *
 * ui 별 문자열과 리소스를 가져옴
 *
 */
public class NPLoginUIUtil {

    /**
     * Builds the "signed in as" line in an explicit locale. The localized template for the type is
     * filled with userName by String.format; LoginTypeGuest uses its template alone. Types with no
     * case, including LoginTypeBeanfun here, give "". The result is also "" when there is no
     * locale manager instance.
     */
    public static String getUserNameAsLoginTypeText(@NonNull NXToyLoginType loginType, @NonNull String userName, @Nullable NXPLocale.LOCALE locale) {
        String retStr = "";

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        if (localeManager == null) return retStr;

        // A null locale falls back to the manager's current locale code, so both overloads agree
        // when no locale is given.
        String localeStr = (locale != null) ? locale.getLocaleCode() : localeManager.getLocale().getLocaleCode();

        switch (loginType) {
            case LoginTypeNXCom:
            case LoginTypeNXNet:
            case LoginTypeNXKR:
                // LoginTypeNXCom, LoginTypeNXNet and LoginTypeNXKR share one template.
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_nxcom, localeStr), userName);
                break;
            case LoginTypeGoogle:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_google, localeStr), userName);
                break;
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_naver, localeStr), userName);
                break;
            case LoginTypeFaceBook:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_facebook, localeStr), userName);
                break;
            case LoginTypeGuest:
                retStr = localeManager.getString(MigrationStrings.nplogin_login_text_msg_guest, localeStr);
                break;
            case LoginTypeEmail:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_email, localeStr), userName);
                break;
            case LoginTypeLine:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_line, localeStr), userName);
                break;
            case LoginTypeApple:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_apple, localeStr), userName);
                break;
            case LoginTypePlayNow:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_playnow, localeStr), userName);
                break;
            case LoginTypeTwitter:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_twitter, localeStr), userName);
                break;
            case LoginTypeGameCenter:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_gamecenter, localeStr), userName);
                break;
            case LoginTypeMapleUniverse:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_mapleuniverse, localeStr), userName);
                break;
            case LoginTypeNXArena:
                // The region preferences are read on each call, so a change to them shows up
                // without any cached state.
                NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
                boolean arenaCSByRegion = preferenceController.getUseArenaCSByRegion();
                String initCountryFlag = preferenceController.getInitCountryFlag();

                // The LoginTypeNXArena text switches to the _arena_jp template only when the
                // region preference is on and the initial country flag is exactly "JP";
                // "JP".equals is case-sensitive and gives false for a null flag. For example, a
                // flag of "jp", or the preference off, selects the nxcom template.
                if (arenaCSByRegion && "JP".equals(initCountryFlag)) {
                    retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_arena_jp, localeStr), userName);
                } else {
                    retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_nxcom, localeStr), userName);
                }
            default:
                break;
        }

        return retStr;
    }

    /**
     * Overload that always uses the manager's current locale. A userName that NXStringUtil.isNull
     * reports as null becomes "" before formatting. Unlike the locale overload, it has a
     * LoginTypeBeanfun case.
     */
    public static String getUserNameAsLoginTypeText(NXToyLoginType loginType, String userName)
    {
        String retStr = "";

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        if (localeManager == null) return retStr;

        if (NXStringUtil.isNull(userName)) {
            userName = "";
        }

        switch (loginType) {
            case LoginTypeNXCom:
            case LoginTypeNXNet:
            case LoginTypeNXKR:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_nxcom), userName);
                break;
            case LoginTypeGoogle:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_google), userName);
                break;
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_naver), userName);
                break;
            case LoginTypeFaceBook:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_facebook), userName);
                break;
            case LoginTypeGuest:
                retStr = localeManager.getString(MigrationStrings.nplogin_login_text_msg_guest);
                break;
            case LoginTypeEmail:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_email), userName);
                break;
            case LoginTypeLine:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_line), userName);
                break;
            case LoginTypeApple:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_apple), userName);
                break;
            case LoginTypePlayNow:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_playnow), userName);
                break;
            case LoginTypeTwitter:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_twitter), userName);
                break;
            case LoginTypeGameCenter:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_gamecenter), userName);
                break;
            case LoginTypeNXArena:
                NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
                boolean arenaCSByRegion = preferenceController.getUseArenaCSByRegion();
                String initCountryFlag = preferenceController.getInitCountryFlag();

                // Same region rule as the locale overload: the JP template only with the
                // preference on and a flag equal to "JP".
                if (arenaCSByRegion && "JP".equals(initCountryFlag)) {
                    retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_arena_jp), userName);
                } else {
                    retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_nxcom), userName);
                }

                break;
            case LoginTypeMapleUniverse:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_mapleuniverse), userName);
                break;
            case LoginTypeBeanfun:
                retStr = String.format(localeManager.getString(MigrationStrings.nplogin_login_text_msg_beanfun), userName);
                break;
            default:
                break;
        }

        return retStr;
    }
    /**
     * @~english
     *
     * Filter the sort order.
     *
     * @~korean
     *
     * 정렬 순서에 필터
     *
     * @~
     */
    public static List<Integer> filterDisplayableMembershipList(List<Integer> membershipList){
        // The allow list is tested for membership only, so its order has no effect on the result.
        // Types left out, such as LoginTypePlayNow, LoginTypeKakao or LoginTypeNXNet, are removed.
        Integer[] filter = {
                NXToyLoginType.LoginTypeFaceBook.getValue(),
                NXToyLoginType.LoginTypeGoogle.getValue(),
                NXToyLoginType.LoginTypeNaver.getValue(),
                NXToyLoginType.LoginTypeApple.getValue(),
                NXToyLoginType.LoginTypeNXCom.getValue(),
                NXToyLoginType.LoginTypeNXArena.getValue(),
                NXToyLoginType.LoginTypeTwitter.getValue(),
                NXToyLoginType.LoginTypeNaverChannel.getValue(),
                NXToyLoginType.LoginTypeEmail.getValue(),
                NXToyLoginType.LoginTypeGameCenter.getValue(),
                NXToyLoginType.LoginTypeGuest.getValue(),
                NXToyLoginType.LoginTypeNXJapan.getValue(),
                NXToyLoginType.LoginTypeLine.getValue(),
                NXToyLoginType.LoginTypeBeanfun.getValue(),
        };

        List<Integer> arrayList = Arrays.asList(filter);

        // retainAll edits the caller's list in place, keeps its order and duplicates, and the same
        // object is returned. For example, [PlayNow, Google, Google] becomes [Google, Google].
        // Fixed-size or unmodifiable lists throw UnsupportedOperationException when an element has
        // to be removed.
        membershipList.retainAll(arrayList);
        return membershipList;
    }

    /**
     * @~english
     *
     * Return the sort value corresponding to loginType for Gamania.
     *
     * @~korean
     *
     * 게마니아용 loginType 에 해당하는 정렬 값을 반환
     *
     * @~
     * @param loginType the login type
     * @return the display priority as login type
     */
    public static int getDisplayPriorityForGamaniaEnvironment(int loginType){

        // Ranks are Beanfun 0, Apple 1, Google 2, FaceBook 3 and Guest 9999, and every other type
        // gets 100. So an unlisted type such as LoginTypeNaver lands after FaceBook but before
        // Guest.
        NXToyLoginType toyLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch (toyLoginType){
            case LoginTypeBeanfun:
                return 0;

            case LoginTypeApple:
                return 1;

            case LoginTypeGoogle:
                return 2;

            case LoginTypeFaceBook:
                return 3;

            case LoginTypeGuest:
                return 9999;

            default:
                return 100;
        }
    }

    /**
     * @~english
     *
     * Return the sort value corresponding to loginType for including login.
     *
     * @~korean
     *
     * 통합로그인용 loginType 에 해당하는 정렬 값을 반환
     *
     * @~
     * @param loginType the login type
     * @return the display priority as login type
     */
    public static int getDisplayPriorityForIntegrationAccount(int loginType){

        // Ranks run from 0 for FaceBook to 8 for NXJapan, skip 9, then give 10 and 11 to
        // NaverChannel and Email. GameCenter gets 9998 and Guest 9999. Unlisted types get 100,
        // which places them after Email and ahead of GameCenter and Guest.
        NXToyLoginType toyLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch (toyLoginType){
            case LoginTypeFaceBook:
                return 0;

            case LoginTypeGoogle:
                return 1;

            case LoginTypeNaver:
                return 2;

            case LoginTypeApple:
                return 3;

            case LoginTypeTwitter:
                return 4;

            case LoginTypeLine:
                return 5;

            case LoginTypeNXCom:
                return 6;

            case LoginTypeNXArena:
                return 7;

            case LoginTypeNXJapan:
                return 8;

            case LoginTypeNaverChannel:
                return 10;

            case LoginTypeEmail:
                return 11;

            case LoginTypeGuest:
                return 9999;

            case LoginTypeGameCenter:
                return 9998;

            default:
                return 100;
        }
    }

    /**
     * @~english
     *
     * Display text for login.
     *
     * @~korean
     *
     * 로그인 버튼에 보여지는 문구를 위한 설정
     *
     * @~
     */
    public static String getLoginButtonDisplayText(int loginType){

        // Returns the localized sign-in button label. LoginTypeNXCom, LoginTypeNXJapan and
        // LoginTypeNXNet share npres_sign_in_nexon. Kakao, MapleId and PlayPark reuse the
        // nplogin_type_*_btn strings also used by getNameFromLoginType. With no default case,
        // every unlisted type reaches the return "" after the switch.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        NXToyLoginType toyLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch (toyLoginType){
            case LoginTypeNXCom:
            case LoginTypeNXJapan:
            case LoginTypeNXNet:
                return localeManager.getString(MigrationStrings.npres_sign_in_nexon);

            case LoginTypeNXArena:
                NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();

                boolean arenaCSByRegion = commonPreferenceController.getUseArenaCSByRegion();
                String initCountryFlag = commonPreferenceController.getInitCountryFlag();

                // Same region rule as the user-name text: the _arena_jp label only when the
                // preference is on and the flag is "JP".
                if (arenaCSByRegion && "JP".equals(initCountryFlag)) {
                    return localeManager.getString(MigrationStrings.npres_sign_in_arena_jp);
                } else {
                    return localeManager.getString(MigrationStrings.npres_sign_in_nexon);
                }

            case LoginTypeTwitter:
                return localeManager.getString(MigrationStrings.npres_sign_in_twitter);

            case LoginTypeFaceBook:
                return localeManager.getString(MigrationStrings.npres_sign_in_facebook);

            case LoginTypeGoogle:
                return localeManager.getString(MigrationStrings.npres_sign_in_google);

            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                return localeManager.getString(MigrationStrings.npres_sign_in_naver);

            case LoginTypeEmail:
                return localeManager.getString(MigrationStrings.npres_sign_in_email);

            case LoginTypeGuest:
                return localeManager.getString(MigrationStrings.npres_sign_in_guest);

            case LoginTypeGameCenter:
                return localeManager.getString(MigrationStrings.npres_sign_in_gamecenter);

            case LoginTypeApple:
                return localeManager.getString(MigrationStrings.npres_sign_in_apple);

            case LoginTypeLine:
                return localeManager.getString(MigrationStrings.npres_sign_in_line);

            case LoginTypeBeanfun:
                return localeManager.getString(MigrationStrings.npres_sign_in_gamania);

            case LoginTypeKakao:
                return localeManager.getString(MigrationStrings.nplogin_type_kakao_btn);

            case LoginTypeMapleId:
                return localeManager.getString(MigrationStrings.nplogin_type_mapleid_btn);

            case LoginTypePlayPark:
                return localeManager.getString(MigrationStrings.nplogin_type_playpark_btn);
        }

        return "";
    }

    /**
     * @~english
     *
     * Styled resource id for ui.
     *
     * @~korean
     *
     * 로그인 선택 버튼의 스타일 드로어블 id 반환
     *
     * @~
     */
    public static int getLoginSelectorResourceId(int loginType){

        // Returns the light-style button background drawable. LoginTypeNaver and
        // LoginTypeNaverChannel share one, as do the four NX types. Any other type, for example
        // LoginTypeKakao or LoginTypePlayNow, returns -1, which callers must check before using it
        // as a resource id.
        NXToyLoginType toyLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch (toyLoginType){
            case LoginTypeFaceBook:
                return Drawables.bg_signin_facebook_light;

            case LoginTypeGoogle:
                return Drawables.bg_signin_google_light;

            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                return Drawables.bg_signin_naver_light;

            case LoginTypeEmail:
                return Drawables.bg_signin_email_light;

            case LoginTypeGuest:
                return Drawables.bg_signin_guest_light;

            case LoginTypeGameCenter:
                return Drawables.bg_signin_playgame_light;

            case LoginTypeTwitter:
                return Drawables.bg_signin_x_light;

            case LoginTypeApple:
                return Drawables.bg_signin_apple_light;

            case LoginTypeLine:
                return Drawables.bg_signin_line_light;

            case LoginTypeNXArena:
            case LoginTypeNXNet:
            case LoginTypeNXCom:
            case LoginTypeNXJapan:
                return Drawables.bg_signin_nexon_light;

            case LoginTypeBeanfun:
                return Drawables.bg_signin_gamania_light;

            default:
                return -1;
        }
    }

    public static String getNameFromLoginType(int loginType) {
        // Returns the short localized name of a login type. All four NX types share one name, and
        // LoginTypeGoogle uses the nplogin_type_gplus_btn string. Types without a case return "".
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        NXToyLoginType toyLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch (toyLoginType) {
            case LoginTypeNXNet:
            case LoginTypeNXCom:
            case LoginTypeNXArena:
            case LoginTypeNXJapan:
                return localeManager.getString(MigrationStrings.nplogin_type_nexon_btn);

            case LoginTypeTwitter:
                return localeManager.getString(MigrationStrings.nplogin_type_twitter_btn);

            case LoginTypeFaceBook:
                return localeManager.getString(MigrationStrings.nplogin_type_facebook_btn);

            case LoginTypeGoogle:
                return localeManager.getString(MigrationStrings.nplogin_type_gplus_btn);

            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                return localeManager.getString(MigrationStrings.nplogin_type_naver_btn);

            case LoginTypeEmail:
                return localeManager.getString(MigrationStrings.nplogin_type_email_btn);

            case LoginTypeGuest:
                return localeManager.getString(MigrationStrings.nplogin_type_guest_btn);

            case LoginTypeGameCenter:
                return localeManager.getString(MigrationStrings.nplogin_type_gamecenter_btn);

            case LoginTypeApple:
                return localeManager.getString(MigrationStrings.nplogin_type_apple_signin_btn);

            case LoginTypeLine:
                return localeManager.getString(MigrationStrings.nplogin_type_line_btn);

            case LoginTypeBeanfun:
                return localeManager.getString(MigrationStrings.nplogin_type_beanfun_btn);

            case LoginTypeKakao:
                return localeManager.getString(MigrationStrings.nplogin_type_kakao_btn);

            case LoginTypeMapleId:
                return localeManager.getString(MigrationStrings.nplogin_type_mapleid_btn);

            case LoginTypePlayPark:
                return localeManager.getString(MigrationStrings.nplogin_type_playpark_btn);
        }

        return "";
    }

    /**
     * @~english
     *
     * Returns the orientation used to lay out the login buttons; portrait (1) when the screen is narrower than two buttons.
     *
     * @param popup context
     * @return the orientation
     *
     * @~korean
     *
     * 로그인버튼 배치에 사용할 방향을 계산한다.
     *
     * @param popup context
     * @return the orientation
     */
    public static int getOrientation(Context popup)
    {
        // Configuration.orientation holds Android's values: 1 for portrait, 2 for landscape and 0
        // when undefined.
        int orientation = popup.getResources().getConfiguration().orientation;

        DisplayMetrics displayMetrics = popup.getResources().getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        int buttonWidth = popup.getResources().getDimensionPixelSize(Dimens.login_selector_login_button_width);

        // Forces portrait (1) when two buttons cannot fit side by side, whatever the device
        // orientation. For example, a 1000 px wide screen with 600 px buttons gives 1000 < 1200,
        // so the result is 1 even in landscape. With 400 px buttons, 1000 >= 800 and the
        // configuration's value is kept.
        if (deviceWidth < buttonWidth * 2)
        {
            orientation = 1;
        }

        return orientation;
    }

    /**
     * @~english
     *
     * It returns the resource of each loginType icon.
     *
     * @param loginType the login type
     * @return the login icon resource id
     * @~korean
     *
     * 각 로그인타입 아이콘의 리소스를 반환
     *
     * @param loginType the login type
     * @return the login icon resource id
     * @~
     */
    public static int loginIconType(int loginType)
    {

        // Returns the account icon drawable. LoginTypePlayNow shares the guest icon, and the four
        // NX types share one icon. Unlisted types return -1, so callers must check for it as with
        // getLoginSelectorResourceId.
        NXToyLoginType toyLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);

        switch (toyLoginType){
            case LoginTypeFaceBook:
                return Drawables.ic_account_facebook;

            case LoginTypeGoogle:
                return Drawables.ic_account_google;

            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                return Drawables.ic_account_naver;

            case LoginTypeEmail:
                return Drawables.ic_account_email;

            case LoginTypeGuest:
            case LoginTypePlayNow:
                return Drawables.ic_account_guest;

            case LoginTypeGameCenter:
                return Drawables.ic_account_playgame;

            case LoginTypeTwitter:
                return Drawables.ic_account_x;

            case LoginTypeApple:
                return Drawables.ic_account_apple;

            case LoginTypeLine:
                return Drawables.ic_account_line;

            case LoginTypeNXArena:
            case LoginTypeNXNet:
            case LoginTypeNXCom:
            case LoginTypeNXJapan:
                return Drawables.ic_account_nexon;

            case LoginTypeBeanfun:
                return Drawables.ic_account_gamania;

            default:
                return -1;
        }
    }

    /**
     * @~english
     *
     * Sort the display order.
     *
     * @param membershipList the login type list
     * @param comparator the comparator used for sorting
     * @~korean
     *
     * 디스플레이 순서를 정렬한다.
     *
     * @param membershipList the login type list
     * @param comparator the comparator used for sorting
     * @~
     */
    public static void sortDisplayPriority(List<Integer> membershipList, Comparator<Integer> comparator)
    {
        // The list is logged before the null check, so a null list logs as "null" and then returns
        // without sorting.
        ToyLog.d("setMembershipList :" + membershipList);

        if (membershipList == null) {
            ToyLog.d("membershipList is null");

            return;
        }

        // Collections.sort sorts the caller's list in place and is stable. Entries the comparator
        // ranks equal, such as two unlisted types that both rank 100, keep their existing relative
        // order. The list must support element replacement.
        if (membershipList.size() >= 2) {
            Collections.sort(membershipList, comparator);
        }

    }
}
