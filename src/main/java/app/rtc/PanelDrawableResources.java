/*
 * Holds three fixed integer constants named for participant panel backgrounds and speaking, read
 * elsewhere by name.
 */
package app.rtc;

public final class PanelDrawableResources {

  public static final int bg_video_participant_pannel_renderer = 2131165391;

  public static final int bg_video_participant_pannel_renderer_shape = 2131165392;

  public static final int bg_video_participant_pannel_speak = 2131165393;
}
