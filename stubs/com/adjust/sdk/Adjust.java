package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Adjust attribution SDK (served by no registry): only the members the event-key
 * provider calls. Nothing leaves the device: it keeps the app token it was started with and each
 * event tracked once started, in order. Sessions (resume / pause) and deep-link attribution are
 * the real SDK's server-side work and are not measured here.
 */
public final class Adjust {
    private static AdjustConfig config;
    private static final List<AdjustEvent> events = Collections.synchronizedList(new ArrayList<>());

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void appWillOpenUrl(Uri url, Context context) {
    }

    /** An event counts once the SDK is started with an app token, as the real one drops it before. */
    public static void trackEvent(AdjustEvent event) {
        if (config != null && config.appToken != null && !config.appToken.isEmpty()) events.add(event);
    }

    /** The events tracked so far, oldest first. */
    public static List<AdjustEvent> getTrackedEvents() {
        return new ArrayList<>(events);
    }

}
