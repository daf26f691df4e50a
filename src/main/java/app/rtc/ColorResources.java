/*
 * Holds one fixed integer constant, mtk_rtc_white, read elsewhere by name.
 */
package app.rtc;

public final class ColorResources {

  public static final int mtk_rtc_white = 2131034727;
}
