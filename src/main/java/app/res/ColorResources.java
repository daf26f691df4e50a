/*
 * Holds fixed integer values under color names for other code to pass wherever a color reference
 * number is expected; the class does no work and keeps no state beyond these constants. The fifty
 * values run without a gap from 2131034677 to 2131034726. Sorted by the text after the mtk_common_
 * prefix, they rise one at a time, so mtk_common_apple_green is the lowest and mtk_common_white
 * the highest.
 */
package app.res;

/**
 * Each field is a static final int with a literal initializer, which makes it a compile-time
 * constant that Java copies into every class reading it, so a changed value reaches callers only
 * once they are recompiled.
 */
public final class ColorResources {

    public static final int mtk_common_basePinkColor = 2131034690;
    public static final int mtk_common_baseYellowColor = 2131034695;
    public static final int mtk_common_baseTealColor = 2131034693;
    public static final int mtk_common_baseIndigoColor = 2131034689;
    public static final int mtk_common_baseGreenColor = 2131034688;
    /**
     * mtk_common_colorPrimary (2131034703) and mtk_common_primaryColor (2131034715) are different
     * values despite their similar names, so swapping one for the other changes what a caller
     * refers to.
     */
    public static final int mtk_common_colorPrimary = 2131034703;
    public static final int mtk_common_primaryVariantColor = 2131034716;
    public static final int mtk_common_secondaryColor = 2131034718;
    public static final int mtk_common_baseGrayColor = 2131034687;

    /**
     * The gray steps are not listed in value order: base2 is 2131034679, base3 2131034682, base4
     * 2131034684 and base5 2131034685, and all four sit below mtk_common_baseGrayColor at
     * 2131034687.
     */
    public static final int mtk_common_base4GrayColor = 2131034684;
    public static final int mtk_common_base5GrayColor = 2131034685;
    public static final int mtk_common_base3GrayColor = 2131034682;
    public static final int mtk_common_base2GrayColor = 2131034679;

    public static final int mtk_common_boxed_text_field_color = 2131034699;

    public static final int mtk_common_charcoal_grey_50 = 2131034701;
    public static final int mtk_common_pale_grey_five = 2131034713;
    public static final int mtk_common_bluey_grey_two = 2131034698;
    public static final int mtk_common_confirm_button_bg_color = 2131034704;
    public static final int mtk_common_confirm_button_text_color = 2131034705;

    public static final int mtk_common_white = 2131034726;
    public static final int mtk_common_faded_blue = 2131034709;
    public static final int mtk_common_lavender = 2131034710;
    public static final int mtk_common_charcoal_grey = 2131034700;
    public static final int mtk_common_clear_blue = 2131034702;
    public static final int mtk_common_cornflower = 2131034706;
    public static final int mtk_common_apple_green = 2131034677;
    public static final int mtk_common_very_light_blue_10= 2131034723;
    public static final int mtk_common_very_light_blue_two = 2131034724;
    public static final int mtk_common_light_grey_blue_two = 2131034712;
    public static final int mtk_common_deep_sky_blue = 2131034708;
    public static final int mtk_common_pale_grey_two = 2131034714;
    public static final int mtk_common_silver = 2131034719;
    public static final int mtk_common_black = 2131034696;
    /**
     * Suffixes such as _10, _50 and _two belong to the names only: mtk_common_black_10 stores
     * 2131034697, one above mtk_common_black, and nothing in it is computed from 10.
     */
    public static final int mtk_common_black_10 = 2131034697;
    public static final int mtk_common_silver_50 = 2131034720;
    public static final int mtk_common_twilight = 2131034722;
    public static final int mtk_common_transparent = 2131034721;

    public static final int mtk_common_base3BackgroundColor = 2131034681;
    public static final int mtk_common_baseTextColor = 2131034694;
    public static final int mtk_common_baseRedColor = 2131034691;
    public static final int mtk_common_baseBackgroundColor = 2131034686;
    public static final int mtk_common_base2TextColor = 2131034680;
    public static final int mtk_common_baseSeperator = 2131034692;
    public static final int mtk_common_videoChatButtonBackground = 2131034725;

    public static final int mtk_common_lightTextColor = 2131034711;
    public static final int mtk_common_base2BackgroundColor = 2131034678;
    public static final int mtk_common_primaryColor = 2131034715;
    public static final int mtk_common_base3TextColor = 2131034683;
    public static final int mtk_common_darkTextColor = 2131034707;
    public static final int mtk_common_reverseTextColor = 2131034717;
}
