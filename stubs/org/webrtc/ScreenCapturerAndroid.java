package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

/**
 * Stand-in for WebRTC's ScreenCapturerAndroid (see PeerConnectionFactory): a capturer over the
 * media projection the user allowed. No screen is read here: started, it tells its observer so and
 * hands it one frame of the size asked for; stopped, it tells it that.
 */
public class ScreenCapturerAndroid {
    private final Intent mediaProjectionPermissionResultData;
    private final MediaProjection.Callback mediaProjectionCallback;
    private CapturerObserver capturerObserver;
    private boolean capturing;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    public void startCapture(int width, int height, int framerate) {
        if (capturerObserver == null) throw new IllegalStateException("not initialized");
        capturing = true;
        capturerObserver.onCapturerStarted(true);
        capturerObserver.onFrameCaptured(new VideoFrame(width, height, System.nanoTime()));
    }

    public void stopCapture() {
        if (!capturing) return;
        capturing = false;
        capturerObserver.onCapturerStopped();
    }

    public void dispose() {
        stopCapture();
    }

    public boolean isScreencast() { return true; }
}
