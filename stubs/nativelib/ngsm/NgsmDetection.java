package nativelib.ngsm;

/**
 * The host's way into the native ngsm library's stand-in (stubs/nativelib/ngsm/ngsm.c), which
 * detects nothing by itself: a detection handed in here is reported to Ngsm (onAbuseDetect) as
 * the library reports one, while it runs and is not paused. Ngsm loads the library.
 */
public class NgsmDetection {
    /** Whether the library reported it. */
    public static native boolean detect(int typeCode, String message, boolean exitGame);
}
