package res;

import com.callalin.platform.ui.R;

/**
 * The login types' buttons and icons under the older table's name: each member is the drawable of R that it names.
 */
public final class Drawables {
    private Drawables() {}

    public static final int bg_signin_apple_light = R.drawable.bg_signin_apple_light;
    public static final int bg_signin_email_light = R.drawable.bg_signin_email_light;
    public static final int bg_signin_facebook_light = R.drawable.bg_signin_facebook_light;
    public static final int bg_signin_gamania_light = R.drawable.bg_signin_gamania_light;
    public static final int bg_signin_google_light = R.drawable.bg_signin_google_light;
    public static final int bg_signin_guest_light = R.drawable.bg_signin_guest_light;
    public static final int bg_signin_line_light = R.drawable.bg_signin_line_light;
    public static final int bg_signin_naver_light = R.drawable.bg_signin_naver_light;
    public static final int bg_signin_nexon_light = R.drawable.bg_signin_nexon_light;
    public static final int bg_signin_playgame_light = R.drawable.bg_signin_playgame_light;
    public static final int bg_signin_x_light = R.drawable.bg_signin_x_light;
    public static final int ic_account_apple = R.drawable.ic_account_apple;
    public static final int ic_account_email = R.drawable.ic_account_email;
    public static final int ic_account_facebook = R.drawable.ic_account_facebook;
    public static final int ic_account_gamania = R.drawable.ic_account_gamania;
    public static final int ic_account_google = R.drawable.ic_account_google;
    public static final int ic_account_guest = R.drawable.ic_account_guest;
    public static final int ic_account_line = R.drawable.ic_account_line;
    public static final int ic_account_naver = R.drawable.ic_account_naver;
    public static final int ic_account_nexon = R.drawable.ic_account_nexon;
    public static final int ic_account_playgame = R.drawable.ic_account_playgame;
    public static final int ic_account_x = R.drawable.ic_account_x;
}
