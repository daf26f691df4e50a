package com.callalin.core.android;

/**
 * Told when the app's process goes to the background (onPause) and comes back (onResume).
 */
public interface NXPProcessLifecycleObserver {
    default void onPause() {}

    default void onResume() {}
}
