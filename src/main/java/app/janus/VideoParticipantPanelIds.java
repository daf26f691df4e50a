/*
 * Holds three drawable resource ids copied from R into public static fields of an abstract class,
 * so other code can read them through this class name.
 */
package app.janus;

public abstract class VideoParticipantPanelIds {
    // R.drawable.bg_video_participant_pannel_renderer_shape
    public static int bg_video_participant_pannel_renderer_shape = R.drawable.bg_video_participant_pannel_renderer_shape;
    // R.drawable.bg_video_participant_pannel_renderer
    public static int bg_video_participant_pannel_renderer = R.drawable.bg_video_participant_pannel_renderer;
    public static int bg_video_participant_pannel_speak = R.drawable.bg_video_participant_pannel_speak;

}
