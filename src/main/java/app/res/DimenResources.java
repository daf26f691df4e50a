/*
 * Maps dimension names for corners, icon widths, font sizes and landscape widths to fixed
 * integers. The suffix numbers in the names are not the stored values, so corner8 hands callers
 * 2131099943, not 8.
 */
package app.res;

public final class DimenResources {

    /* Corner */
    public static final int cornerRound = 2131099944;

    /**
     * Values follow the names sorted as text, not by their suffix number: corner0 and corner1 are
     * 2131099937 and 2131099938, corner10 takes 2131099939, and corner2 continues at 2131099940.
     */
    public static final int corner0 = 2131099937;
    public static final int corner1 = 2131099938;
    public static final int corner2 = 2131099940;
    public static final int corner3 = 2131099941;
    public static final int corner5 = 2131099942;
    public static final int corner8 = 2131099943;
    public static final int corner10 = 2131099939;

    /* Icon */
    public static final int iconWidth14 = 2131100074;
    public static final int iconWidth16 = 2131100075;
    public static final int iconWidth20 = 2131100076;
    public static final int iconWidth24 = 2131100077;
    public static final int iconWidth28 = 2131100078;
    public static final int iconWidth30 = 2131100079;
    public static final int iconWidth36 = 2131100080;

    /* Font */
    public static final int font10 = 2131100058;
    /**
     * font10 through font26 sit on the consecutive values 2131100058 to 2131100066, one per name
     * in ascending suffix order.
     */
    public static final int font12 = 2131100059;
    public static final int font14 = 2131100060;
    public static final int font16 = 2131100061;
    public static final int font18 = 2131100062;
    public static final int font20 = 2131100063;
    public static final int font22 = 2131100064;
    public static final int font24 = 2131100065;
    public static final int font26 = 2131100066;

    /* View size */
    public static final int landScapeMaxWidth = 2131100084;
    public static final int landScapeNavigationMaxWidth = 2131100085;
}
